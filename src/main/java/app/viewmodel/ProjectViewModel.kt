/*
 * Holds the state behind a single project's screen: it watches the project row in the database,
 * derives display text and flags from it, and posts one-shot events for the view to act on.
 * Starting or resuming an interview always goes through a server counter sync first.
 * startNewInterview disables the start button and raises isResumingInterview, syncCounters fetches
 * and merges counters, and its completion block checks free storage before posting
 * interviewStartEvent. A one-thread scheduler refreshes the "last updated" text each minute, and
 * onCleared stops it together with the forever observer on the project row.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.survey.api.SurveyStudioService
import com.talrora.app.model.recalculateCounters
import com.talrora.app.surveylogic.InterviewService
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.InterviewSummary
import com.talrora.dal.entities.Project
import com.talrora.dal.database.IDataContext as DataContext
import events.LiveEvent
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import timber.log.Timber
import survey.table.AppVersionChecker as VersionChecker
import survey.table.enqueueResult
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@Suppress("UNUSED_VARIABLE")
class ProjectViewModel(project: Project, application: Application) : AndroidViewModel(application) {

    /**
     * Replaced by every non-null project emission, so other methods read the latest stored copy.
     * The lazy queries below read project.id on first access, and projectLiveData is first read in
     * init, so it uses the constructor's project.
     */
    var project: Project = project
        private set

    val settingsManager: ISettingsManager by DI.global.instance()
    private val sDataContext: DataContext by DI.global.instance()

    val projectLiveData by lazy { sDataContext.projectDao.observeById(this.project.id) }
    val countersLiveData by lazy { sDataContext.counterDao.observeByProjectId(this.project.id) }
    val interviewSummariesLiveData by lazy { sDataContext.interviewSummaryDao.observeSummariesByProject(this.project.id) }
    val interviewCountLiveData by lazy { sDataContext.interviewDao.observeCountByProject(this.project.id) }
    val recordCountLiveData by lazy { sDataContext.projectUploadStatusDao.observeByProject(this.project.id) }

    /**
     * Set only by resumeInterview and cleared once the sync completes; a null value passed on in
     * interviewStartEvent means a new interview rather than a resumed one.
     */
    private var interviewId: String? = null
    /**
     * Raised for both new and resumed starts. The sync completion block goes on to the storage
     * check only while it is still true, and the outdated-project, error and inactive paths clear
     * it to cancel the pending start.
     */
    private var isResumingInterview = false

    val isLoading = ObservableBoolean(false)
    val isRefreshing = ObservableBoolean(false)
    /**
     * Starts from the constructor's project. onProjectChanged and the sync completion block
     * recompute it.
     */
    val canStartInterview = ObservableBoolean(!project.inactive)
    val lastUpdatedText = ObservableField("")
    val testRunsText = ObservableField("")
    val lastUpdatedColor = ObservableInt(R.color.black)
    val minTestRuns = ObservableInt(0)
    val actualTestRuns = ObservableInt(0)

    val alertEvent = LiveEvent<ProjectViewModel.ProjectAlert>()
    val interviewStartEvent = LiveEvent<String?>()
    val confirmDeleteEvent = LiveEvent<InterviewSummary>()
    val uploadEvent = LiveEvent<InterviewSummary>()
    val notificationEvent = LiveEvent<String>()

    enum class ProjectAlert {
        LowMemory,
        NoMemory,
        NotAuthorized,
        Instructions,
        ProjectIsClosed,
        UpdateProject,
        ResumeInterview
    }

    /**
     * A single worker thread, so updateLastUpdatedText runs off the main thread and sets the
     * observable fields from there.
     */
    private val executor = ScheduledThreadPoolExecutor(1)

    private val projectObserver = Observer<Project> { onProjectChanged(it) }

    init {
        // An observeForever registration has no lifecycle owner, so it stays active until the
        // matching removeObserver in onCleared.
        projectLiveData.observeForever(projectObserver)
        // refresh the "last updated" text every minute
        executor.scheduleAtFixedRate(
                { updateLastUpdatedText() },
                0, 1, TimeUnit.MINUTES
        )
    }

    @SuppressLint("UsableSpace")
    private fun checkStorageSpace(interviewId: String?) {
        @Suppress("NAME_SHADOWING") val application = getApplication<Application>()
        // Bytes are integer-divided into whole MiB, e.g. 157,286,400 bytes gives 150, which passes
        // both checks and starts the interview.
        val freeMemoryMb = application.filesDir.usableSpace / ( 1024 * 1024 )

        // Under 50 MiB posts NoMemory, 50 to 149 MiB posts LowMemory, and in both cases no start
        // event is posted.
        if (freeMemoryMb < 50) {
            Timber.w("Device is VERY low on free space! Space available: $freeMemoryMb mb.")
            alertEvent.postValue(ProjectAlert.NoMemory)
        } else if (freeMemoryMb < 150) {
            Timber.w("Device is low on free space! Space available: $freeMemoryMb mb.")
            alertEvent.postValue(ProjectAlert.LowMemory)
        } else
            interviewStartEvent.postValue(interviewId)
    }

    private fun onProjectChanged(project: Project?) {
        // A null emission is ignored, so the previous project and texts stay in place.
        if (project != null) {
            this.project = project

            updateLastUpdatedText()

            minTestRuns.set(this.project.minTestRuns ?: 0)
            actualTestRuns.set(this.project.actualTestRuns)

            val instr = this.project.interviewerInstructions
            // The instructions alert is shown at most once: the flag is set and persisted, so the
            // emission that the update triggers skips this branch.
            if ( (!instr.isNullOrBlank()) && (!this.project.instructionsRead) ) {
                alertEvent.postValue(ProjectViewModel.ProjectAlert.Instructions)
                this.project.instructionsRead = true
                sDataContext.projectDao.update(this.project)
            }

            val template = getApplication<Application>().getString(R.string.project_details_test_runs_required)
            // The template receives the actual runs first and the required runs second, with a
            // null minimum shown as 0.
            val testRunsStr = String.format(template, this.project.actualTestRuns, (this.project.minTestRuns ?: 0))
            testRunsText.set(testRunsStr)

            // Status 1 is set by syncCounters when the server copy is newer. Clearing
            // isResumingInterview here cancels a start that is still waiting on the sync.
            if ( (!this.project.inactive) && (this.project.status != 1) ) {
                canStartInterview.set(true)
            }
            else {
                isResumingInterview = false
                canStartInterview.set(false)
            }
        }
    }

    private fun updateLastUpdatedText() {
        val lastCh = project.lastCountersUpdate
        if (lastCh == null) {
            lastUpdatedText.set( getApplication<Application>().getString(R.string.time_updated_never) )
            lastUpdatedColor.set( R.color.negativeRedLight )
        }
        else {
            val resources = getApplication<Application>().resources
            // Elapsed time is truncated to whole minutes.
            val dif = System.currentTimeMillis() - lastCh
            val minutes = dif / (1000 * 60)
            // Buckets use 60-minute hours, 1440-minute days, 30-day months (43200) and 360-day
            // years (518400). For example, 2000 minutes gives 1 day and 100000 gives 2 months. A
            // future timestamp yields negative minutes, so no branch matches and the old text
            // stays.
            if (minutes == 0L) {
                lastUpdatedText.set( getApplication<Application>().getString(R.string.time_updated_recently) )
            }
            else if ( (minutes in 1..59) ) {
                lastUpdatedText.set( resources.getQuantityString(R.plurals.time_updated_minutes_ago, minutes.toInt(), minutes) )
            }
            else if ( (minutes in 60..1439) ) {
                val hours = minutes / 60
                lastUpdatedText.set( resources.getQuantityString(R.plurals.time_updated_hours_ago, hours.toInt(), hours) )
            }
            else if ( (minutes in 1440..43199) ) {
                val days = minutes / 1440
                lastUpdatedText.set( resources.getQuantityString(R.plurals.time_updated_days_ago, days.toInt(), days) )
            }
            else if ( (minutes in 43200..518399) ) {
                val months = minutes / 43200
                lastUpdatedText.set( resources.getQuantityString(R.plurals.time_updated_months_ago, months.toInt(), months) )
            }
            else if (minutes >= 518400) {
                val years = minutes / 518400
                lastUpdatedText.set( resources.getQuantityString(R.plurals.time_updated_years_ago, years.toInt(), years) )
            }

            // Anything older than 15 minutes is shown in red.
            lastUpdatedColor.set( if (minutes > 15) R.color.text_red else R.color.text_gray )
        }
    }

    fun resumeInterview(interview: InterviewSummary) {
        Timber.i("Resuming interview ${interview.id}")
        // Resuming reuses the new-interview path; the stored id is read and cleared in the sync
        // completion block.
        interviewId = interview.id
        startNewInterview()
    }

    fun startNewInterview() {
        Timber.i("Starting new interview")
        // Disabled until the sync completion block recomputes it, so repeated taps cannot start a
        // second sync.
        canStartInterview.set(false)
        isResumingInterview = true
        syncCounters()
    }

    fun syncCounters() {
        isLoading.set(true)
        val surveyStudioService: SurveyStudioService by DI.global.instance()
        surveyStudioService.getCounters(settingsManager.getAuthToken() ?: "", project.uniqueKey).enqueueResult(
            { countersRequestResult ->
                if (countersRequestResult.lastChanged > project.lastChanged) {
                    alertEvent.postValue(ProjectAlert.UpdateProject)
                    project.status = 1
                    isResumingInterview = false
                } else {
                    // update demand
                    countersRequestResult.counters.forEach {
                        // Incoming counters are tagged with the local project id before being
                        // merged.
                        it.projectId = project.id
                    }
                    sDataContext.counterDao.mergeCounters(project.id, countersRequestResult.counters)
                    Counter.recalculateCounters(project, viewModelScope)
                }
                // record the sync time and save the project
                project.lastCountersUpdate = System.currentTimeMillis()
                countersRequestResult.updateProjectData(project)
                // Persisting makes projectLiveData emit, which runs onProjectChanged and refreshes
                // the texts and flags.
                sDataContext.projectDao.update(project)
            },
            {
                // on request error
                when (it.errorCode) {
                    // Code 3 means unauthorized and code 4 a closed project, which is persisted as
                    // inactive. Any other code posts nothing and leaves isResumingInterview set,
                    // so the completion block still goes on to the storage check.
                    3 -> {
                        alertEvent.postValue(ProjectAlert.NotAuthorized)
                        isResumingInterview = false
                    }
                    4 -> {
                        alertEvent.postValue(ProjectViewModel.ProjectAlert.ProjectIsClosed)
                        project.inactive = true
                        sDataContext.projectDao.update(project)
                        isResumingInterview = false
                    }
                }
            }
        ) {
            // on request result processed call block
            isLoading.set(false)
            if (isResumingInterview) {
                isResumingInterview = false
                // The interview is started, or a storage alert is posted, only at this point,
                // after the sync has finished.
                checkStorageSpace(interviewId)
            }
            interviewId = null
            // This re-enables starting unless the project is inactive or has status 1. A later
            // project emission updates it again.
            canStartInterview.set( (!project.inactive) && (project.status != 1) )
        }
    }

    override fun onCleared() {
        super.onCleared()
        projectLiveData.removeObserver(projectObserver)
        // shutdownNow also cancels the pending periodic refresh of the "last updated" text.
        executor.shutdownNow()
    }

    fun checkForAppUpdate() {
        @Suppress("NAME_SHADOWING") val application = getApplication<Application>()
        VersionChecker.checkVersion(application, false, {
            // A notification is posted only for a successful check that returns a non-blank
            // version name.
            if ( (it?.isSuccess == true) && (!it.versionName.isNullOrBlank()) ) {
                notificationEvent.postValue(it.versionName)
            }
        })
    }

    fun resumeIfServiceRunning(context: Context) {
        // Lets the view offer to return to an interview that is still running in the service.
        if (InterviewService.isRunning(context)) {
            alertEvent.postValue(ProjectViewModel.ProjectAlert.ResumeInterview)
        }
    }

    fun requestUpload(interview: InterviewSummary) {
        uploadEvent.postValue(interview)
    }

    fun requestDelete(interview: InterviewSummary) {

        Timber.i("Trying to delete interview ${interview.id}")
        // Audio records are looked up using the interview id as the path.
        val records = sDataContext.audioRecordDao.findByPath(interview.id)
        // Confirmation is required when the interview or any of its audio records is not uploaded.
        // With no records, only the interview's own flag decides.
        if ( (!interview.isUploaded) || (records.find { !it.isUploaded } != null) ) {
            confirmDeleteEvent.postValue(interview)
        } else {
            deleteInterviewNow(interview)
        }
    }

    fun deleteInterviewNow(interview: InterviewSummary) {
        Timber.w("Deleting interview ${interview.id} from database and device.")
        sDataContext.interviewDao.deleteIfPresent(interview.id)
    }

    /**
     * Lets the ViewModel provider build a ProjectViewModel that needs the project passed to its
     * constructor; any other requested class throws IllegalArgumentException.
     */
    class ProjectViewModelFactory(private val project: Project, private val application: Application) : ViewModelProvider.Factory {
        override fun <T1 : ViewModel> create(modelClass: Class<T1>): T1 {
            if (modelClass.isAssignableFrom(ProjectViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ProjectViewModel(project, application) as T1
            }
            throw IllegalArgumentException("Wrong class passed into ${ProjectViewModel.ProjectViewModelFactory::class.java.simpleName}")
        }
    }
}
