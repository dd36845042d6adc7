/*
 * Attaches a suppressed exception to a cause. It uses Throwable.addSuppressed where the runtime
 * has it and falls back to the ThrowableBridge implementation on older Android levels.
 */
package compat

import suppression.ThrowableBridge

open class ThrowableSuppressor : ThrowableBridge() {

    /**
     * Null means the code is not on Android, so the JVM method is used; API 18 goes to the
     * fallback, and API 19 and up do not.
     */
    private val isAddSuppressedCanBeUsed
        get() = BuildVersion.sdkInt == null || BuildVersion.sdkInt >= 19

    override fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        if (isAddSuppressedCanBeUsed) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object BuildVersion {
        // Android SDK level when running on Android, null elsewhere
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null)
                .takeIf {
                    it is Int && it > 0
                } as? Int
        } catch (error: Throwable) {
            null
        }
    }
}
