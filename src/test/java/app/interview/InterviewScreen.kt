package app.interview

import android.os.Parcel
import app.interview.events.InterviewServiceEventsListener
import com.talrora.dal.entities.Project
import com.talrora.dal.models.PostprocessingResult
import com.talrora.dal.models.Question
import com.talrora.dal.models.ValidationResult

/** The survey screen's side of an interview, for tests: what the logic tells it, and its answers. */
class InterviewScreen : InterviewServiceEventsListener.Stub() {
    val shown = ArrayList<Question>()
    var answer: Question? = null
    var validation: ValidationResult? = null
    var warning: String? = null
    var finished: Pair<String?, String?>? = null
    var status: String? = null

    override fun onQuestionAnswered(question: Question?, position: Int, questionsCount: Int, answerValue: String?) {
        shown.add(question!!)
    }
    override fun getCurrentQuestion(): Question? = answer
    override fun onValidationReported(result: ValidationResult?) { validation = result }
    override fun onWarningShown(warning: String?) { this.warning = warning }
    override fun onErrorReported(error: String?) { warning = error }
    override fun onProjectOpened(project: Project?, exitMessage: String?, interviewId: String?, testing: Boolean, restart: Boolean) {
        finished = Pair(exitMessage, interviewId)
    }
    override fun onStatusChanged(status: String?) { this.status = status }
    override fun onLoadingChanged(loading: Boolean) {}
    override fun onSurveyFinished() {}
    override fun onSyncStarted() {}
    override fun onPostprocessingResult(postprocessingResult: PostprocessingResult?) {}
    override fun onDurationUpdated(seconds: Long) {}
    override fun onNavigationChanged(canNavigatePrevious: Boolean, canNavigateNext: Boolean) {}
    override fun onInterviewPaused() {}
    override fun onProgressChanged(progress: Int) {}

    /** Answers on the screen's copy of the shown question, as a binder hands it over. */
    fun answerWith(change: Question.() -> Unit) {
        val parcel = Parcel.obtain()
        shown.last().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        answer = Question.CREATOR.createFromParcel(parcel).apply(change)
        parcel.recycle()
    }
}
