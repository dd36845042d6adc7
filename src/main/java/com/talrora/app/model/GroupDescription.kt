/*
 * Describes one numbered group of elements, where it starts, and how many elements it holds.
 */
package com.talrora.app.model

data class GroupDescription<T> (
    val number: Int,
    val startIndex: Int,
    val startNumber: Long,
    val groupElements: ArrayList<T>
) {
    val length: Int
        get() = this.groupElements.count()
}
