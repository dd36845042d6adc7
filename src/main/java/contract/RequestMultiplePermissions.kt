/*
 * Requests a set of runtime permissions through the request-permissions action, carrying the names
 * as an intent extra. getSynchronousResult answers without launching when the list is empty or
 * every permission is already granted; a null return means the intent must be launched.
 * parseResult pairs the returned names with their grant codes.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * An [ActivityResultContract] to request permissions.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent = createIntent(input)

    override fun getSynchronousResult(context: Context, input: Array<String>): ContractResult<Map<String, Boolean>>? {
        if (input.isEmpty()) return ContractResult<Map<String, Boolean>>(emptyMap())

        val allGranted = input
            .all {
                isPermissionGranted(context, it)
            }

        return if (allGranted) {
            ContractResult(input.associateWith { true })
        } else {
            null
        }
    }

    private fun isPermissionGranted(
        context: Context,
        permission: String
    ): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled request or missing data gives an empty map rather than a map of denials.
        return if (resultCode != Activity.RESULT_OK || intent == null) {
            emptyMap()
        } else {
            parsePermissions(intent)
        }
    }

    private fun parsePermissions(intent: Intent): Map<String, Boolean> {
        intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")?.let { permissions ->
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")?.let { grantResults ->
                val result = grantResults
                    .map {
                        it == PackageManager.PERMISSION_GRANTED
                    }

                // zip stops at the shorter array, so three names with two results give two
                // entries; a repeated name keeps its last value.
                return permissions.zip(result).toMap()
            }
        }

        return emptyMap()
    }

    companion object {

        fun createIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }
}
