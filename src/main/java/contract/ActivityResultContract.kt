package contract

import android.content.Context
import android.content.Intent

/**
 * A contract specifying that an activity can be called with an input of type [I]
 * and produce an output of type [O].
 */
abstract class ActivityResultContract<I : Any, O : Any> {
    /**
     * Create an intent that can be used to start an Activity for result.
     *
     * @param context Context to be used to create the intent.
     * @param input Input value the Activity is started with.
     * @return Intent to be launched to start an Activity
     */
    abstract fun createIntent(
        context: Context,
        input: I
    ): Intent

    /**
     * Parse the activity result that is returned by
     * [Activity.onActivityResult()][android.app.Activity.onActivityResult].
     *
     * @param resultCode Result code returned by
     * [Activity.onActivityResult()][android.app.Activity.onActivityResult].
     * @param intent Intent returned by
     * [Activity.onActivityResult()][android.app.Activity.onActivityResult].
     * @return The output returned by this result.
     */
    abstract fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): O

    /**
     * An optional method that allows returning a result without actually launching the activity.
     * Returns null when the activity has to be launched.
     *
     * For example, [RequestMultiplePermissions] checks if all of the permissions have already
     * been granted and immediately returns back the result.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): ContractResult<O>? = null


    /**
     * Wraps the synchronous value so that returning null from getSynchronousResult always means
     * the activity must be launched, even when the value itself could be null.
     */
    class ContractResult<T>(val value: T)
}
