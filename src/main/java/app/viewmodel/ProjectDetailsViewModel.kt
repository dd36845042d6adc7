/*
 * Backs a project's details screen by exposing lazily created LiveData streams of uploaded and
 * draft interview summaries and an upload count, all read through a data context shared in the
 * companion object. Observable flags and progress values carry UI state. Interview actions either
 * write to the database directly or publish a one-shot event for the screen to handle. The nested
 * factory supplies the project and application when the view model is created.
 */
package app.viewmodel

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talrora.dal.entities.InterviewSummary
import com.talrora.dal.entities.Project
import com.talrora.dal.database.IDataContext as DataContext
import events.LiveEvent
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import app.upload.FileUploadPolicy

class ProjectDetailsViewModel(val project: Project, application: Application) : AndroidViewModel(application) {
    /**
     * The DAO query is only issued on first access; the boolean argument is all that separates the
     * uploaded list here from the draft list below.
     */
    val uploadedInterviews: LiveData<List<InterviewSummary>> by lazy { sDataContext.interviewSummaryDao.observeSummaries(project.id, true) }
    val draftInterviews: LiveData<List<InterviewSummary>> by lazy { sDataContext.interviewSummaryDao.observeSummaries(project.id, false) }
    val totalCount: LiveData<Long> by lazy { sDataContext.projectUploadStatusDao.observeByProject(project.id) }
    val uploadAvailable = ObservableBoolean(false)
    val uploadingFlag = ObservableBoolean(true)
	val uploadProgress = ObservableInt(0)
	val draftProgress = ObservableInt(0)

	val editEvent = LiveEvent<InterviewSummary>()
    val deleteEvent = LiveEvent<InterviewSummary>()
    val notUploadedEvent = LiveEvent<InterviewSummary>()
    val messageEvent = LiveEvent<Int>() // int is a R.string type!!

    val settingsManager: ISettingsManager by DI.global.instance()

    /**
     * Posts the confirmation message before handing scheduling to FileUploadPolicy.
     */
    fun scheduleUpload() {
        messageEvent.setValue(R.string.project_details_upload_scheduled)

        FileUploadPolicy.scheduleUploadWhenConnected(getApplication(), true)
    }

    fun deleteInterview(interview: InterviewSummary) {
        Logger.d("Trying to delete interview ${interview.id}")

        val allRecords = sDataContext.audioRecordDao.findByPath(interview.id)
        // Deletes at once only when the interview and every audio record found for it are
        // uploaded; an empty record list passes the all check, so an uploaded interview with no
        // records is deleted directly. Any other case goes to observers of deleteEvent, which can
        // then call deleteInterviewFromDevice.
        if (interview.isUploaded && allRecords.all { it.isUploaded }) {
            // TODO: check that any of attached photos is not marked "uploaded" - check PhotoDAO
            deleteInterviewFromDevice(interview)
        } else {
            deleteEvent.setValue(interview)
        }
    }

    fun deleteInterviewFromDevice(interview: InterviewSummary) {
        Logger.message("Deleting interview ${interview.id} from database and device.")
        sDataContext.interviewDao.deleteIfPresent(interview.id)
    }

    fun editInterview(interview: InterviewSummary) {
        editEvent.setValue(interview)
    }

    fun markNotUploaded(interview: InterviewSummary) {
        Logger.d("Marking interview ${interview.id} as not uploaded.")
        // The database change happens first; the event follows only when any record or photo was
        // uploaded. For example, 0 records and 2 photos still fires notUploadedEvent.
        sDataContext.interviewDao.markDeleted(interview.id)

        if(interview.uploadedRecordsCount.toInt() > 0  || interview.uploadedPhotosCount.toInt() > 0) {
            notUploadedEvent.setValue(interview)
        }
    }

	fun markPhotosNotUploaded(interview: InterviewSummary) {
		// Each photo is changed and saved one at a time, so a failure part way leaves earlier
		// photos already reset.
		sDataContext.photoDao.findByPath(interview.id).forEach {
			it.isUploaded = false
			sDataContext.photoDao.update(it)
		}
	}

	fun markRecordsNotUploaded(interview: InterviewSummary) {
		sDataContext.audioRecordDao.findByPath(interview.id).forEach {
			it.isUploaded = false
			sDataContext.audioRecordDao.update(it)
		}
	}

	class ViewModelFactory(private val project: Project, private val application: Application) : ViewModelProvider.Factory {
		@SuppressWarnings("unchecked")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// Only ProjectDetailsViewModel or a supertype of it is accepted, which keeps the cast
			// below valid.
			if (!modelClass.isAssignableFrom(ProjectDetailsViewModel::class.java)) {
				throw IllegalArgumentException("Wrong class passed into ${ViewModelFactory::class.java.simpleName}")
			}

			return ProjectDetailsViewModel(project, application) as T
		}
    }


    companion object {
        /**
         * One instance, resolved from the global DI container on first use, is shared by every
         * view model of this class.
         */
        private val sDataContext: DataContext by DI.global.instance()
    }
}
