/*
 * Shows a live camera preview on a surface and configures the supplied camera for JPEG capture.
 * Construction looks up the first back-facing camera's info and throws if there is none; that
 * info's sensor orientation later drives the display rotation. The surface callbacks start the
 * preview on creation. On each change they stop it, reapply orientation, JPEG settings and the
 * widest picture size, restart it, and schedule an autofocus attempt one second later. That
 * attempt runs on a single-thread executor that is shut down when the view detaches.
 */
package app.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import app.logging.Logger
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@SuppressLint("ViewConstructor")
class CameraPreview @Throws(Exception::class) constructor(context: Context, private val camera: Camera) : SurfaceView(context), SurfaceHolder.Callback {
    /**
     * Filled in init; only its orientation is read later, in surfaceChanged.
     */
    val cameraInfo = Camera.CameraInfo()
    private val surfaceHolder: SurfaceHolder = holder
    /**
     * One worker thread, used only for the delayed autofocus task.
     */
    private val executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1)

    init {
        val holder = surfaceHolder
        holder.addCallback(this)

        val numCameras = Camera.getNumberOfCameras()
        var cameraId = -1
        // Picks the lowest-index back camera; cameraId stays -1 if none exists, so the constructor
        // throws.
        for (i in 0 until numCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i
                break
            }
        }
        if (cameraId == -1) {
            throw Exception("Camera not found")
        }
        Camera.getCameraInfo(cameraId, cameraInfo)
    }

    /**
     * Runs on the executor thread. It switches to continuous-picture focus only when supported,
     * then writes the whole parameter set back either way.
     */
    private fun enableContinuousAutofocus() {
        val currentCameraParams = camera.parameters
        if (currentCameraParams.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            Logger.info("Continuous autofocus is supported. Enabling.")
            currentCameraParams.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        camera.parameters = currentCameraParams
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Without a surface there is nothing to attach the preview to.
        if (surfaceHolder.surface == null) {
            return
        }

        try {
            camera.stopPreview()
        } catch (e: Exception) {
            // the preview may not be running yet
        }

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = wm.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // Adding 360 keeps the value non-negative. For example, sensor 90 with display rotation
        // 270 gives (90 - 270 + 360) % 360 = 180, and rotation 0 gives 90.
        var result = (cameraInfo.orientation - degrees + 360) % 360
        camera.setDisplayOrientation(result)

        val parameters = camera.parameters
        parameters.pictureFormat = ImageFormat.JPEG
        parameters.jpegQuality = 70
        parameters.jpegThumbnailQuality = 70

        // The first size with the greatest width wins ties. An empty list yields null, leaving the
        // picture size unchanged.
        val pictureSize = parameters.supportedPictureSizes.maxByOrNull { it.width }
        pictureSize?.apply {
            parameters.setPictureSize(this.width, this.height)
        }
        // getParameters returns a copy, so edits take effect only once assigned back here.
        camera.parameters = parameters

        try {
            camera.setPreviewDisplay(surfaceHolder)
            camera.startPreview()
            // The one-second delay lets the restarted preview settle before the focus mode is
            // changed.
            executor.schedule(Runnable { enableContinuousAutofocus() }, 1000, TimeUnit.MILLISECONDS)
            camera.parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Starts the preview at once; the surfaceChanged call that follows restarts it with the
     * configured orientation and parameters.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun onDetachedFromWindow() {
        // Cancels a pending autofocus task so it cannot touch the camera after the view is gone.
        executor.shutdownNow()
        super.onDetachedFromWindow()
    }
}
