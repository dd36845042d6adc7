package survey.table

/**
 * Only Exception is caught. Errors still propagate to the caller.
 */
fun runSafely(unsafeOperation: () -> Unit) {
    try {
        unsafeOperation()
    } catch (e: Exception) {
        // Ignore, but this prevents crashes. Make sure to only ignore safe errors
    }
}
