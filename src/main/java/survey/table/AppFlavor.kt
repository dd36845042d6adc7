/*
 * Answers whether this build is the SurveyStudio app; the literal comparison yields true.
 */
package survey.table

object AppFlavor {
    fun isSurveyStudioApp(): Boolean {
        return "SurveyStudio" == "SurveyStudio"
    }
}
