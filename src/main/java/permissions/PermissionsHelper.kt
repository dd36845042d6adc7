package permissions

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The runtime permissions the interviews need: microphone (recordings), camera (photos),
 * location (GPS projects), phone state (calls taking the microphone) and the gallery.
 */
object PermissionsHelper {

    private val permissions: Array<String>
        get() = listOfNotNull(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        ).toTypedArray()

    private fun missingPermissions(activity: Activity): Array<String> =
        permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }.toTypedArray()

    fun needsPermissions(activity: Activity): Boolean = missingPermissions(activity).isNotEmpty()

    /**
     * Explains why the permissions are needed, then asks for the missing ones; the answer arrives
     * in the activity's onRequestPermissionsResult with [requestCode].
     */
    fun showPermissionDialog(activity: Activity, requestCode: Int, @StringRes title: Int, @StringRes message: Int) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, missingPermissions(activity), requestCode)
            }
            .create()
            .show()
    }
}
