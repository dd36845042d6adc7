package picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.gallery.GalleryAdapter
import app.logging.Logger
import app.utils.DimensionUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talrora.widgets.gallerypicker.ui.CameraActivity
import com.talrora.widgets.gallerypicker.widget.AutoFitRecyclerView
import java.io.File
import java.util.UUID

/**
 * The image picker: the selected images first, then the device's images (when the gallery is
 * allowed), and a button for a photo from [CameraActivity] (when the camera is allowed). Done
 * returns the selection; the close icon leaves it as it was.
 */
class ImagePickerActivity : AppCompatActivity() {

    private lateinit var config: ImagePicker.PickerConfig
    private lateinit var adapter: GalleryAdapter
    private var photoFile: File? = null

    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val file = photoFile
        if (result.resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            // dateAdded is in seconds, as the device's images have it.
            adapter.addSelectedAsset(Uri.fromFile(file), file.lastModified() / 1000)
        } else {
            Logger.info("No photo taken (result ${result.resultCode}).")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = intent.getParcelableExtra(ImagePicker.EXTRA_CONFIG) ?: ImagePicker.PickerConfig()

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL

        val toolbar = Toolbar(this)
        toolbar.title = config.title
        if (config.titleColor != 0) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, config.titleColor))
        }
        if (config.closeIcon != 0) {
            toolbar.setNavigationIcon(config.closeIcon)
        }
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        toolbar.menu.add(config.doneText ?: getString(android.R.string.ok)).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                onDone()
                true
            }
        }
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val hint = listOfNotNull(config.hintText, config.attachmentCountText).filter { it.isNotBlank() }.joinToString("\n")
        if (hint.isNotEmpty()) {
            val padding = DimensionUtils.dpToPx(8, resources)
            val hintView = TextView(this)
            hintView.text = hint
            hintView.setPadding(padding, padding, padding, padding)
            root.addView(hintView)
        }

        val content = FrameLayout(this)
        val recyclerView = AutoFitRecyclerView(this, null)
        adapter = GalleryAdapter(this, config)
        adapter.layoutManagerProvider = { recyclerView.layoutManager }
        recyclerView.adapter = adapter
        content.addView(recyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        if (config.showCamera) {
            val margin = DimensionUtils.dpToPx(16, resources)
            val cameraButton = FloatingActionButton(this)
            if (config.photoIcon != 0) {
                cameraButton.setImageResource(config.photoIcon)
            }
            cameraButton.setOnClickListener { takePhoto() }
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
            params.setMargins(margin, margin, margin, margin)
            content.addView(cameraButton, params)
        }
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        setContentView(root)
    }

    private fun takePhoto() {
        val file = File(File(filesDir, "camera").apply { mkdirs() }, UUID.randomUUID().toString() + ".jpg")
        photoFile = file
        cameraLauncher.launch(Intent(this, CameraActivity::class.java).putExtra("output", file.absolutePath))
    }

    /**
     * The selection is returned only within the question's attachment limits that are set.
     */
    private fun onDone() {
        val count = adapter.selectedAssets.size
        val min = config.minimalAttachmentsCount
        val max = config.maximalAttachmentsCount
        if ((min != null && count < min) || (max != null && count > max)) {
            Toast.makeText(this, config.attachmentCountText ?: "", Toast.LENGTH_LONG).show()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, adapter.selectedAssets))
        finish()
    }
}
