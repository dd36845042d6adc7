package annotations

/**
 * Marks local state that is neither written to nor read from JSON, so re-parsing an interview's
 * JSON into it keeps the values it holds (database columns, flags of the running interview).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeOnly
