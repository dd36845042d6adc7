package com.talrora.app.ui

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.work.Data
import app.viewmodel.keptByCompanion
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.sun.net.httpserver.HttpServer
import com.talrora.app.R
import com.talrora.app.jobs.WebPageDownloadWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.ISettingsManager
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val settings get() = DI.global.direct.instance<ISettingsManager>()

    // The worker's companion keeps the settings of the first test that used it: this test's go there,
    // and the download time the worker stores is taken back, so that a later start schedules the copy.
    @Before
    fun useThisTestsSettings() = keptByCompanion(WebPageDownloadWorker::class.java, "sSettingsManager", settings)

    @After
    fun forgetTheDownload() {
        settings.lastWebPageDownloadTime = 0
    }

    /** Runs the help page worker with the input its scheduling gives it. */
    private fun download(url: String): ListenableWorker.Result {
        val direct = Executor { it.run() }
        val input = Data.Builder().putString("com.talrora.app.Url", url).putString("com.talrora.app.OutputDirPath", "kb1009").build()
        val parameters = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }
        )
        return WebPageDownloadWorker(app, parameters).doWork()
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun theWorkerKeepsACopyOfThePageWhichTheScreenShowsWhenItsUrlFails() {
        // The help site on this machine: a page with a style sheet from the site's root.
        val site = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        site.createContext("/howto/1009") { exchange ->
            val page = "<html><link href=\"/css/kb.css\" rel=\"stylesheet\"><a href=\"/howto/1010\">next</a></html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong()); exchange.responseBody.use { it.write(page) }
        }
        site.createContext("/css/kb.css") { exchange ->
            val css = "body { color: red }".toByteArray()
            exchange.sendResponseHeaders(200, css.size.toLong()); exchange.responseBody.use { it.write(css) }
        }
        site.start()
        val url = "http://127.0.0.1:${site.address.port}/howto/1009"
        val copy = File(app.filesDir, "kb1009/page.html")
        try {
            assertEquals(ListenableWorker.Result.success(), download(url))
        } finally {
            site.stop(0)
        }
        val kept = copy.readText()
        val css = Regex("href=\"\\./resources/([^\"]+\\.css)\"").find(kept)!!.groupValues[1]
        assertEquals("body { color: red }", File(app.filesDir, "kb1009/resources/$css").readText())
        assertTrue(kept.contains("href=\"http://127.0.0.1:${site.address.port}/howto/1010\""))

        // No network: the worker still ends well and the copy stays as it was.
        assertEquals(ListenableWorker.Result.success(), download(url))
        assertEquals(kept, copy.readText())

        val intent = Intent(app, WebViewActivity::class.java)
            .putExtra("com.talrora.app.Url", url).putExtra("com.talrora.app.OutputDirPath", "kb1009")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(web)
        assertEquals(url, shadow.lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals(WebSettings.LOAD_NO_CACHE, web.settings.cacheMode)

        // A failing style sheet changes nothing; the failing page itself brings up the copy.
        shadow.webViewClient.onReceivedError(web, request("http://127.0.0.1:${site.address.port}/css/kb.css"), null)
        assertEquals(url, shadow.lastLoadedUrl)
        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", url)
        assertEquals("file:///${copy.absolutePath}", shadow.lastLoadedUrl)

        // From the copy, links stay inside its folder.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, request("file://${app.filesDir}/kb1009/../shared_prefs/x.xml")))
        assertEquals("file:///${copy.absolutePath}", shadow.lastLoadedUrl)
        val style = "file://${app.filesDir}/kb1009/resources/$css"
        shadow.webViewClient.shouldOverrideUrlLoading(web, request(style))
        assertEquals(style, shadow.lastLoadedUrl)
    }
}
