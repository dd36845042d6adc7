package permissions

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The runtime permissions the app asks for: the dangerous ones its manifest requests.
 */
object PermissionsHelper {

    /** The dangerous permissions of the manifest not granted yet. */
    private fun missingPermissions(activity: Activity): Array<String> {
        val packageManager = activity.packageManager
        val requested = packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions ?: return emptyArray()
        return requested.filter { permission ->
            val dangerous = try {
                packageManager.getPermissionInfo(permission, 0).protectionLevel and
                        PermissionInfo.PROTECTION_MASK_BASE == PermissionInfo.PROTECTION_DANGEROUS
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            dangerous && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
    }

    fun needsPermissions(activity: Activity): Boolean = missingPermissions(activity).isNotEmpty()

    /**
     * Explains why the permissions are needed, then asks for the missing ones; the answer comes to
     * the activity's onRequestPermissionsResult with [requestCode].
     */
    fun showPermissionDialog(activity: Activity, requestCode: Int, @StringRes title: Int, @StringRes message: Int) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, missingPermissions(activity), requestCode)
            }
            .show()
    }
}
