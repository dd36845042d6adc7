/*
 * Renders one interview question as HTML text plus a horizontal strip of thumbnails for its images
 * and signature. bind clears the strip, collects image URIs and builds one ImageView per URI,
 * chained left to right in a ConstraintLayout. Each image is loaded with Glide, and a click either
 * passes the image to the callback or, for test interviews, shows a notice dialog. The save
 * directory and test flag come from the project and interview given at construction and stay fixed
 * for the holder's life.
 */
package elrotro

import android.app.AlertDialog
import android.net.Uri
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialogs.setMessageRes
import com.talrora.app.model.interviewSaveDirPath
import com.talrora.app.model.getReadableString
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.Question
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import org.sufficientlysecure.htmltextview.HtmlTextView
import ru.siisltd.surveystudio.R
import app.utils.DimensionUtils
import java.io.File

class QuestionDumpViewHolder(
    private val view: View,
    private val imageClickListener: (imageUri: Uri) -> Unit,
    project: Project,
    interview: Interview,
) : RecyclerView.ViewHolder(view) {

    private val dumpTextView: HtmlTextView = view.findViewById(R.id.textViewDump)
    private val imagesScrollView: HorizontalScrollView = view.findViewById(R.id.scrollViewImages)
    /**
     * Attachment and signature file names are resolved against this directory under the app's
     * internal files dir.
     */
    private val saveDir: File = File(view.context.filesDir, project.interviewSaveDirPath)
    private val testing: Boolean = interview.isTesting

    fun bind(question: Question) {
        val context = view.context
        val resources = context.resources
        // Each thumbnail is a 75 dp square, and its padding sits inside that square.
        val thumbSize = DimensionUtils.dpToPx(75, resources)
        val spacingSize = DimensionUtils.dpToPx(8, resources)

        dumpTextView.setHtml(question.getReadableString(context))
        // Holders are recycled, so thumbnails from the previously bound question are dropped
        // first.
        imagesScrollView.removeAllViews()
        if (question.attachments.isEmpty() && question.selectedImages.isEmpty() && question.signatureFileName == null) {
            imagesScrollView.visibility = View.GONE
        } else {
            imagesScrollView.visibility = View.VISIBLE
            val container: ConstraintLayout = ConstraintLayout(context)
            container.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            var lastImageId: Int? = null
            val imageUriList = ArrayList<Uri>()
            // Attachments take precedence: with two attachments and three selected images, only
            // the two attachment URIs are shown.
            if (question.attachments.isNotEmpty()) {
                imageUriList.addAll(question.attachments.map { Uri.fromFile(File(saveDir, it)) })
            } else {
                imageUriList.addAll(question.selectedImages.map { it.uri })
            }
            // The signature is looked up in the save directory first and then directly in
            // filesDir; if the name is empty or neither file exists, nothing is added.
            question.signatureFileName?.let { signatureFileName ->
                if (signatureFileName.isNotEmpty()) {
                    val signatureFile = File(saveDir, signatureFileName)
                    if (signatureFile.exists()) {
                        imageUriList.add(Uri.fromFile(signatureFile))
                    } else {
                        val legacySignatureFile = File(context.filesDir, signatureFileName)
                        if (legacySignatureFile.exists()){
                            imageUriList.add(Uri.fromFile(legacySignatureFile))
                        }
                    }

                }
            }

            for ((i, imageUri) in imageUriList.withIndex()) {
                val imageView = ImageView(context)
                val lp = ConstraintLayout.LayoutParams(
                    thumbSize,
                    thumbSize
                )
                // The first thumbnail is anchored to the parent's start and each later one to the
                // end of the previous one, forming a single row.
                if (lastImageId == null) {
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    lp.startToEnd = lastImageId
                }

                // A generated id is needed so the next thumbnail can reference this one in
                // startToEnd.
                imageView.id = ViewCompat.generateViewId()
                imageView.layoutParams = lp
                // Only later thumbnails get start padding, giving an 8 dp gap between neighbours
                // but none before the first.
                if (i == 0) {
                    imageView.setPadding(0, spacingSize, 0, spacingSize)
                } else {
                    imageView.setPadding(spacingSize, spacingSize, 0, spacingSize)
                }
                // Glide center-crops each image to the square, and the RESOURCE strategy caches
                // the transformed result on disk.
                Glide.with(context)
                    .load(imageUri)
                    .apply(RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
                container.addView(imageView)
                lastImageId = imageView.id

                if (testing) {
                    imageView.setOnClickListener {
                        // run yields the dialog from create(), which also() then shows.
                        context.run {
                            AlertDialog.Builder(context).run {
                                setMessageRes(R.string.image_not_available_in_test_mode)
                                setPositiveButton(android.R.string.ok, null)
                                create()
                            }
                        }.also {
                            it.show()
                        }
                    }
                } else {
                    imageView.setOnClickListener { imageClickListener.invoke(imageUri) }
                }
            }
            // HorizontalScrollView holds a single direct child, which is why every thumbnail goes
            // into one container.
            imagesScrollView.addView(container)
        }
    }

}
