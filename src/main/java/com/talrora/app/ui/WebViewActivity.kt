/*
 * Shows a web page whose address comes from the intent, falling back to a page.html stored under
 * the app's files directory when that address fails to load. Both intent extras are read lazily
 * and must be present, because the !! throws as soon as a missing one is first used. The custom
 * WebViewClient takes over every navigation. It follows non-file links and file links inside the
 * output directory, ignores all others, and reacts only to load errors on the main address.
 */
package com.talrora.app.ui

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import app.databinding.WebViewBinding
import java.io.File

class WebViewActivity : BaseToolbarActivity() {

    /**
     * A path relative to filesDir, used both for the fallback page and as the root under which
     * file links are allowed.
     */
    private val outputDirPathLazy = lazy { intent.getStringExtra("com.talrora.app.OutputDirPath")!! }
    private val outputDirPath: String
        get() = outputDirPathLazy.value

    private val urlLazy = lazy { intent.getStringExtra("com.talrora.app.Url")!! }
    private val url: String
        get() = urlLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = WebViewBinding.inflate(layoutInflater)
        val settings: WebSettings = binding.webView.settings
        settings.allowFileAccess = true
        settings.also {
            it.allowContentAccess = true
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false
            it.javaScriptEnabled = true
            it.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        binding.webView.webViewClient = object : WebViewClient() {

            private fun loadLocalPage() {
                // For example, an outputDirPath of "reports/42" gives
                // filesDir/reports/42/page.html; if that file is absent, nothing further is
                // loaded.
                val dir =  File(filesDir, outputDirPath)
                val htmlFile = File(dir, "page.html")
                if (htmlFile.exists()) {
                    binding.webView.loadUrl("file:///${htmlFile.absolutePath}")
                }
            }

            private fun isNavigable(uri: Uri): Boolean {
                // Any non-file scheme, including http and https, passes without further checks.
                if (!"file".equals(uri.scheme, ignoreCase = true)) return true
                val path = uri.path ?: return false
                return try {
                    val base = File(filesDir, outputDirPath).canonicalFile
                    val target = File(path).canonicalFile
                    // Canonical paths resolve ".." and symlinks before the comparison. The
                    // appended separator rejects the base directory itself and siblings such as
                    // base plus "x", so only entries below it pass.
                    target.path.startsWith(base.path + File.separator)
                } catch (e: java.io.IOException) {
                    false
                }
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                webview: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                request?.run {
                    if (isNavigable(this.url)) {
                        webview?.loadUrl(this.url.toString())
                    }
                }
                // Always true, so the WebView never navigates on its own: allowed URLs are loaded
                // explicitly above and all others are dropped.
                return true
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only a failure of the initial address triggers the fallback; errors on
                // sub-resources such as images are ignored.
                if (request?.url.toString() == this@WebViewActivity.url) {
                    loadLocalPage()
                }
            }

            // Pre-M overload with the same fallback rule, comparing the failing URL string.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (failingUrl == this@WebViewActivity.url) {
                    loadLocalPage()
                }
            }


        }

        // The first load starts before the layout is attached, and the view becomes the content
        // right after.
        binding.webView.loadUrl(url)
        setContentView(binding.root)
    }
}
