package app.ranking

/**
 * Told when a blocking answer of a grouping question is chosen ([selected] true) or cleared.
 */
interface GroupingCallback {
    fun onSelectionChanged(code: Long, selected: Boolean)
}
