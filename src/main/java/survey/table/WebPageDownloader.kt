/*
 * Saves a web page and its static assets into a folder for local viewing. downloadPage writes the
 * HTML to page.html and scans it for href and src values that point to stylesheet, script and
 * image files. Each asset is downloaded into resources/ under a random name, and the matching
 * attribute values are rewritten to the local copies. Remaining root-relative href links are made
 * absolute, and the page is written back. Any exception is logged and makes the result false.
 */
package survey.table

import android.net.Uri
import timber.log.Timber
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.util.UUID

object WebPageDownloader {
    /**
     * Group 1 captures the quoted value: a path ending in one of the listed extensions, with an
     * optional query. For example, src="img/logo.png?v=2" captures img/logo.png?v=2.
     */
    private val RESOURCE_PATTERN = "(?:href|src)=\"([^\"?]+\\.(?:css|js|png|jpg|jpeg|svg|ico)(?:\\?[^\"]*)?)\"".toRegex()

    /**
     * Скачивает страницу [url] и складирует все в папку [outputDir]
     */
    fun downloadPage(url: String, outputDir: File): Boolean {
        Timber.i("Starting web page \"$url\" download into \"$outputDir\"....")
        try {
            if(!outputDir.exists()) {
                // mkdir creates only the last directory level.
                outputDir.mkdir()
            }
            // страница
            val outputFile = outputDir.resolve("page.html")
            val connection = URL(url).openStream()
            connection.use { input ->
                val target = outputFile
                if(target.exists()) {
                    target.delete()
                }
                Files.copy(input, target.toPath())
            }
            Timber.i("Web page \"$url\" downloaded. Parsing resources...")

            var pageText = outputFile.readText()

            // A set is used so that a resource referenced several times is downloaded only once.
            val resourceUrls: MutableSet<String> = HashSet()
            RESOURCE_PATTERN.findAll(pageText).forEach { match ->
                if (match.groups.size > 1) {
                    resourceUrls.add(match.groups[1]!!.value)
                }
            }

            Timber.i("Found ${resourceUrls.size} resources for web page \"$url\".")
            // With no resources found, the page stays exactly as downloaded, and root-relative
            // links are not rewritten.
            if(resourceUrls.isEmpty()) return true

            // скачиваем все ресурсы
            val resourceDir = outputDir.resolve("resources")
            if(!resourceDir.exists()){
                resourceDir.mkdir()
            }

            val uri = Uri.parse(url)
            val rootUrl = uri.scheme + "://" + uri.authority
            for(cssUrl in resourceUrls) {
                // A value with a leading slash is appended to scheme and authority; any other
                // value is resolved against the page URL. For example, a.css on a page at path
                // /x/p.html resolves to /x/a.css on the same host.
                val resourceUrl = if(cssUrl.startsWith('/')) {
                    rootUrl + cssUrl
                } else URL(URL(url), cssUrl).toString()
                val shortName = resourceUrl.split("/").last().split("?").first()
                // A random name keeps same-named files from different folders apart. Only the last
                // extension is kept: lib.min.js?x gives shortName lib.min.js and a .js file.
                val outputName = UUID.randomUUID().toString() + "." + shortName.split(".").last()
                Timber.i("Downloading resource \"$shortName\" into file \"$outputName\" for web page \"$url\" using url \"$resourceUrl\"...")

                val resourceConnection = URL(resourceUrl).openStream()
                resourceConnection.use { input ->
                    val target = resourceDir.resolve(outputName)
                    if(target.exists()) {
                        target.delete()
                    }
                    Files.copy(input, target.toPath())
                }

                // заменяем url ресурса
                pageText = pageText.replace("\"$cssUrl\"", "\"./resources/$outputName\"")
            }

            // меняем ссылки от корня сайта в href на полные
            pageText = pageText.replace("href=\"/", "href=\"$rootUrl/")

            outputFile.writeText(pageText)

            Timber.i("All resources for web page \"$url\" are downloaded. Task completed.")

        } catch (ex: Exception) {
            Timber.e(ex)
            return false
        }

        return true
    }
}
