/*
 * Text size steps, each pairing a percent label with a size from 14 to 20; getTitle finds the
 * label for a size.
 */
package com.talrora.common.enums

import android.util.SparseArray

enum class TextSize (val title: String, val size: Int) {
    TextSizeS("90%", 14),
    TextSizeM("100%", 16),
    TextSizeL("110%", 18),
    TextSizeXL("125%",20);

    companion object {
        private val map: SparseArray<TextSize>
        
        init {
            map = SparseArray<TextSize>()
            // Sizes ascend in declaration order, so append keeps the SparseArray sorted by key.
            values().forEach { map.append(it.size, it) }
        }

        fun getTitle(sizeValue: Int): String {
            val textSize = map.get(sizeValue)
            // An unlisted size, such as 15, returns the empty string.
            return textSize?.title ?: ""
        }
    }
}
