package annotations

/**
 * Marks a field that is not written when an interview is serialized: project definition and
 * settings that come from the project's data.json, not results to upload. Fields that also carry
 * [RuntimeOnly] are not read either. The Gson plug-ins in `strategies` read these marks.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Persisted
