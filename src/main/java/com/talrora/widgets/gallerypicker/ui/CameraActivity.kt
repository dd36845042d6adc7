/*
 * Capture screen on the legacy Camera API: onCreate opens the first back-facing camera into a
 * CameraPreview, the capture button calls takePicture, and onPictureTaken writes the JPEG to the
 * path in the "output" intent extra. An orientation listener keeps deviceOrientation snapped to
 * quarter turns, and its value at tap time is combined with the camera's mounting orientation to
 * rotate the saved image. The capturing flag blocks repeat taps until the callback ends. Success
 * finishes with RESULT_OK; a setup failure finishes with result code 42, while a write failure
 * keeps the activity open.
 */
package com.talrora.widgets.gallerypicker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.gallery.CameraPreview
import app.logging.Logger
import widgets.R
import java.io.File
import java.io.FileOutputStream

class CameraActivity : AppCompatActivity(), Camera.PictureCallback {

  private var camera: Camera? = null
  private var preview: CameraPreview? = null
  private var progressBar: ProgressBar? = null
  private var capturing = false
  private var deviceRotation = 0
  private var deviceOrientation = 0
  private var orientationListener: OrientationEventListener? = null

  @SuppressLint("ClickableViewAccessibility")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_camera)

    Logger.info("Starting camera activity.")
    progressBar = findViewById<ProgressBar>(R.id.progress_bar)

    // Any setup failure, including the no-camera case thrown here, lands in the catch below.
    try {
      if (Camera.getNumberOfCameras() < 1) {
        throw NullPointerException("No cameras found on device.")
      }

      val camera = Camera.open()
      this.camera = camera

      val cameraPreview = CameraPreview(this, camera)
      // Each touch switches to auto focus and starts a focus pass; the focus result is ignored and
      // the event is consumed.
      cameraPreview.setOnTouchListener { _, _ ->

        val parameters = camera.parameters
        parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        camera.parameters = parameters

        camera.autoFocus { _, _ -> }

        true
      }

      findViewById<FrameLayout>(R.id.camera_preview).addView(cameraPreview)

      preview = cameraPreview
    } catch (ex: Exception) {
      Logger.error(ex, "Error occurred while initializing camera activity.")

      setResult(42)
      finish()
      return
    }

    findViewById<View>(R.id.button_capture)
        .setOnClickListener {
          if (!capturing) {
            capturing = true
            progressBar?.visibility = View.VISIBLE
            Logger.info("Taking photo from camera...")

            // Frozen at tap time, so turning the device while the shutter runs does not change the
            // rotation that is applied.
            deviceRotation = deviceOrientation
            camera?.takePicture(null, null, this)
          }
        }

    orientationListener = object : OrientationEventListener(this) {
      // For example, 100 becomes 90, 300 becomes 270, and 350 or 20 become 0; ORIENTATION_UNKNOWN
      // (-1), reported when the device lies flat, also maps to 0.
      override fun onOrientationChanged(orientation: Int) {
        // Snap the reported angle to the nearest quarter turn.
        setOrientation(
            when (orientation) {
              in 46..135 -> 90
              in 136..225 -> 180
              in 226..315 -> 270
              else -> 0
            }
        )
      }
    }.also { it.enable() }
  }

  override fun onDestroy() {
    super.onDestroy()
    try {
      camera?.release()
      orientationListener?.disable()
    } catch (ignored: Exception) {
    }
  }

  override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
    try {
      if (data == null || data.isEmpty()) {
        throw Exception("Picture data is empty.")
      }

      val output = intent.getStringExtra("output")
      if (output == null || output.isBlank()) {
        throw Exception("Output file path is empty.")
      }

      val file = File(output)

      // Falls back to 0 without preview camera info. For example, device 90 plus camera 90 gives
      // 180, while 270 plus 90 wraps to 0 and the raw bytes are saved unchanged.
      val cameraRotation = preview?.cameraInfo?.orientation ?: 0
      val rotation = (deviceRotation + cameraRotation) % 360

      Logger.info("Photo is taken. File size is ${data.size} bytes.")
      Logger.debug("Device rotation: $deviceRotation, Camera rotation: $cameraRotation")

      if (rotation != 0) {
        Logger.info("Rotating image to $rotation degrees.")

        val rotatedImage = data
            .let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            .let { bitmap ->
              Matrix().apply {
                setRotate(
                    rotation.toFloat(),
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat()
                )
              }
                  .let { matrix ->
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                  }
            }

        // The image is re-encoded as JPEG at quality 100 because the rotated bitmap has no encoded
        // bytes of its own.
        FileOutputStream(file).use { stream ->
          rotatedImage.compress(
              Bitmap.CompressFormat.JPEG,
              100,
              stream
          )
          stream.flush()
        }

      } else {
        FileOutputStream(file).use { stream ->
          stream.write(data)
          stream.flush()
        }
      }

      setResult(Activity.RESULT_OK)
      finish()
    } catch (ex: Exception) {
      Logger.error(ex, "Error occurred, while writing photo to file.")
      // takePicture stops the preview, so it is restarted to allow another attempt.
      this.camera?.startPreview()
    }

    // Cleared on both paths so the capture button works again after a failure.
    capturing = false
  }

  private fun setOrientation(orientation: Int) {
    if (deviceOrientation != orientation) {
      deviceOrientation = orientation
    }
  }

}
