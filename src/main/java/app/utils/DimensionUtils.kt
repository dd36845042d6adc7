package app.utils

import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

object DimensionUtils {

    /**
     * Density-independent pixels to whole pixels for the resources' display, rounded to the
     * nearest pixel; negative values keep their sign (used for negative margins).
     */
    @JvmStatic
    fun dpToPx(dp: Int, res: Resources): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), res.displayMetrics).roundToInt()
}
