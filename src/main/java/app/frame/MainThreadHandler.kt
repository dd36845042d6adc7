@file:JvmName("MainThreadHandler")

package app.frame

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

@SuppressLint("BanUncheckedReflection")
fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // The async factory method is supported since API level 28.
        return Handler::class.java
            .getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    }
    // Below API 28 the hidden three-argument constructor is reached by reflection; if it is
    // absent, messages stay synchronous.
    if (async) {
        val constructor: Constructor<Handler>
        try {
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Somehow the constructor was not found. Fall back to the sync constructor.
            return Handler(looper)
        }
        // Null callback; true marks every message async.
        return constructor.newInstance(looper, null, true)
    }
    return Handler(looper)
}

/**
 * A dispatcher that uses an async [Handler] on the main looper, or null if it could not be created.
 */
@JvmField
val dispatcher: FrameDispatcher? =
        try {
            // Any throwable is swallowed so initialization never fails; callers must handle null.
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) { // No usable main looper.
            null
    }
