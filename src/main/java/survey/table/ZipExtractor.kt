/*
 * Extracts a ZIP archive into a directory under the app's files directory and then deletes the
 * archive. unzip gets the Context from the global DI container and streams the entries one at a
 * time. It rejects any entry whose canonical path lies outside the target, creates parent
 * directories as needed and copies each file through an 8 KB buffer. An IOException inside the
 * loop is logged and sent to Crashlytics rather than rethrown.
 */
package survey.table

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.kodein.di.conf.global
import org.kodein.di.DI
import org.kodein.di.instance
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ZipExtractor {

    /**
     * Распаковывает архив и удаляет запакованный файл
     * @param zipFile запакованный файл
     * @param targetDir относительный путь, куда надо распаковать (относительно filesDir)
     */
    @Throws(FileNotFoundException::class)
    fun unzip(zipFile: File, targetDir: String) {
        val context: Context by DI.global.instance()
        val rootDir = context.filesDir
        val target = File(rootDir, targetDir)
        Timber.i("Unzipping file $zipFile into $targetDir.")
        // Canonical paths resolve .. segments and symbolic links, so the check below compares real
        // locations.
        val targetPath = target.canonicalPath
        // A missing archive makes FileInputStream throw FileNotFoundException outside the try, so
        // that error reaches the caller.
        ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zipInputStream ->
            try {
                var entry: ZipEntry?
                val buffer = ByteArray(8192)
                var count: Int
                while (zipInputStream.nextEntry.also { entry = it } != null) {
                    val entryFile = File(target, entry!!.name)
                    val entryPath = entryFile.canonicalPath
                    // For example, with target /files/t, the entry ../x resolves to /files/x and
                    // throws. The separator is appended so that a sibling such as /files/t2 does
                    // not pass the prefix test.
                    if (entryPath != targetPath && !entryPath.startsWith(targetPath + File.separator)) {
                        throw IOException("Zip entry is outside of the target directory: " + entry!!.name)
                    }
                    val entryDir = if (entry!!.isDirectory) {
                        entryFile
                    } else {
                        entryFile.parentFile
                    }
                    // Directory entries produce nothing themselves; directories are created from
                    // the parents of file entries.
                    if(entry!!.isDirectory){
                        continue
                    }
                    if (!entryDir.isDirectory && !entryDir.mkdirs()) {
                        throw FileNotFoundException("Failed to ensure directory: " + entryDir.absolutePath)
                    }

                    FileOutputStream(entryFile).use { byteOutputStream ->
                        while (true) {
                            // read returns only the current entry's bytes and returns -1 at the
                            // end of that entry, so this loop copies exactly one file.
                            count = zipInputStream.read(buffer)
                            if (count == -1) {
                                break
                            }
                            byteOutputStream.write(buffer, 0, count)
                        }
                    }
                }
                // This line is reached only if every entry was written without an IOException.
                zipFile.delete()
            } catch (e: IOException) {
                Timber.e(e, "Exception occurred while unzipping file.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
