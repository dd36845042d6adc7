/*
 * Downscales and re-encodes image files, finds survey images under the app's files directory, and
 * shows images in an ImageView through Glide. compressImage first reads only the bounds and
 * derives one scale factor so the longer side fits maxSize. It then decodes, scales and writes the
 * result in the requested format. The files directory comes from the global Kodein container on
 * first use.
 */
package survey.table

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import org.kodein.di.conf.global
import org.kodein.di.DI
import org.kodein.di.instance
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.math.max

object ImageUtils {

    /**
     * Resolved lazily, so a Context is only fetched from DI when an image is first looked up.
     */
    private val cacheDir: File by lazy {
        val context: Context by DI.global.instance()
        context.filesDir
    }

    @Throws(FileNotFoundException::class)
    fun compressImage(
        sourceImage: File,
        destinationImage: File,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        maxSize: Int
    ) {
        val destinationDir = destinationImage.parentFile
        if (destinationDir != null && !destinationDir.exists()) {
            destinationDir.mkdirs()
        }

        val options = BitmapFactory.Options().apply {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(sourceImage.absolutePath, options)
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight

        val maxDimAfterResize = max(originalHeight, originalWidth)
        val factor = when {
            // Example: a 4000x3000 image with maxSize 1000 gives factor 0.25 and a 1000x750
            // output. An image already within maxSize keeps factor 1 and is not rescaled.
            maxDimAfterResize > maxSize -> maxSize / maxDimAfterResize.toFloat()
            else -> 1f
        }
        var bitmap = BitmapFactory.decodeFile(sourceImage.absolutePath)
        if (factor != 1f) {
            bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (originalWidth * factor).toInt(),
                (originalHeight * factor).toInt(),
                false
            )
        }

        FileOutputStream(destinationImage).use {
            bitmap.compress(compressFormat, quality, it)
        }
    }

    fun findImage(filename: String, surveyId: String): File? {
        return File(cacheDir, "$surveyId/images/$filename").takeIf { it.exists() }
    }

    fun loadImage(imageView: ImageView, uri: Uri?) {
        if (uri == null) {
            imageView.setImageDrawable(null)
            return
        }
        val maxWidth = imageView.maxWidth
        val maxHeight = imageView.maxHeight
        var glide = Glide.with(imageView).load(uri)
        // ImageView reports Int.MAX_VALUE for an unset max size, so override is applied only when
        // a limit was set.
        if (maxWidth < Int.MAX_VALUE || maxHeight < Int.MAX_VALUE) {
            glide = glide.override(maxWidth, maxHeight)
        }
        glide.centerInside()
            .into(imageView)
    }
}
