/*
 * Drives the projects screen: it exposes live project lists and pending-upload totals from the
 * database, and turns user actions into downloads, deletions and logout. Project lists are fetched
 * from the server by loadProjects, written to the database through syncProjects, and reach the
 * screen through the observed DAO streams. Deleting a project and logging out first count the data
 * that has not been sent; when anything is found, the screen receives a confirmation text through
 * a LiveEvent instead of the action running at once. Confirmed actions come back through
 * deleteProject and forceLogout. Downloads are handed to DownloadProjectWorker, and
 * DownloadService is started alongside when a project is queued.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talrora.app.jobs.DownloadProjectWorker
import com.talrora.dal.entities.Project
import com.talrora.dal.entities.ProjectSummary
import com.talrora.dal.database.IDataContext
import download.DownloadService
import events.LiveEvent
import events.VoidEvent
import org.kodein.di.conf.global
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.survey.api.SurveyStudioService as ISurveyStudioService
import kotlinx.coroutines.Dispatchers
import org.kodein.di.DI
import org.kodein.di.instance
import api.request.LogoutRequest
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import timber.log.Timber
import app.upload.FileUploadPolicy
import survey.table.AppVersionChecker
import survey.table.enqueueResult as handle

class ProjectsViewModel(
        application: Application
) : AndroidViewModel(application) {
    /**
     * Resolved lazily from the global DI container on first access; the DAO-backed properties
     * below touch mDataContext during construction, so the data context is resolved as soon as the
     * view model is built.
     */
    private val mSurveyStudioService: ISurveyStudioService by DI.global.instance()

    private val mDataContext: IDataContext by DI.global.instance()

    val settingsManager: ISettingsManager by DI.global.instance()

    // статистика по проектам и кол-ву несинхронизированных объектов
    val projects             = mDataContext.projectSummaryDao.observeActive()
    val projectSummaries     = mDataContext.projectSummaryDao.observeAll()

    // Статистика  по объектам ожидающим отправки
    val pendingInterviewCount      = Transformations.map(mDataContext.projectSummaryDao.observeActive()) { list -> list.sumOf { it.interviewsCount.toLong() - it.uploadedInterviewsCount.toLong() } }
    /**
     * Same subtraction and sum as above, for audio records instead of interviews.
     */
    val pendingRecordCount         = Transformations.map(mDataContext.projectSummaryDao.observeActive()) { list -> list.sumOf { it.recordsCount.toLong() - it.uploadedRecordsCount.toLong() } }

    val pendingPhotoCount = mDataContext.projectUploadStatusDao.observeTotal()

    // Group counts of activity_projects: its first group (named notDownloaded in the binding) lists the downloaded projects
    val notDownloadedCount = mDataContext.projectSummaryDao.observeCount()
    val downloadedCount = mDataContext.projectSummaryDao.observeTotalCount()

    val isSyncing: ObservableBoolean = ObservableBoolean(true)

    val isDeleting: ObservableBoolean = ObservableBoolean(true)

    val isLoading: ObservableBoolean = ObservableBoolean(false)

    val deleteConfirmation = LiveEvent<Pair<String, ProjectSummary>>()

    val logoutConfirmation = LiveEvent<String>()

    val logoutForbidden = LiveEvent<String>()

    val navigationEvent = VoidEvent()

    val openedProject = LiveEvent<Project>()

    /**
     * Read from settings only once, on first access, so later changes to the stored name are not
     * seen by this instance; a missing value becomes an empty string.
     */
    val userName: String by lazy {
        settingsManager.getUserName() ?: ""
    }

    val serverAddress: String by lazy {
        settingsManager.getServerAddress() ?:""
    }

    val userLogin: String by lazy {
        settingsManager.getLoginName() ?: ""
    }

    /**
     * Cached on first access like the other lazy settings, so a sync that finishes after the first
     * read does not update this value.
     */
    val lastSyncTime: Long by lazy {
        settingsManager.getLastSyncTime()
    }

    val errorMessage = LiveEvent<String>()

    val downloadEvent = VoidEvent()

    val errorEvent = VoidEvent()


    /**
     * Appends one localized plural phrase per positive count, always in the order postponed, not
     * uploaded interviews, records, photos; zero or negative counts add nothing. The count is cut
     * to Int only to choose the plural form, while the Long value is passed as the format
     * argument. Callers must pass the not-uploaded interview count first and the postponed count
     * second.
     */
    private fun StringBuilder.appendPluralCounts(
        notUploadedInterviewsCount: Long,
        postponedInterviewsCount: Long,
        notUploadedRecordsCount: Long,
        notUploadedPhotosCount: Long
    ): StringBuilder {
        val application: Application  =getApplication()
        if (postponedInterviewsCount > 0L) {
            append(
                application.resources.getQuantityString(
                    R.plurals.projects_delete_postponed_interviews_count,
                    postponedInterviewsCount.toInt(),
                    postponedInterviewsCount
                )
            )
        }
        if (notUploadedInterviewsCount > 0L) {
            append(
                application.resources.getQuantityString(
                    R.plurals.projects_delete_not_uploaded_interviews_count,
                    notUploadedInterviewsCount.toInt(),
                    notUploadedInterviewsCount
                )
            )
        }
        if (notUploadedRecordsCount > 0L) {
            append(
                application.resources.getQuantityString(
                    R.plurals.projects_delete_not_uploaded_records_count,
                    notUploadedRecordsCount.toInt(),
                    notUploadedRecordsCount
                )
            )
        }
        if (notUploadedPhotosCount > 0L) {
            append(
                application.resources.getQuantityString(
                    R.plurals.projects_delete_not_uploaded_photos_count,
                    notUploadedPhotosCount.toInt(),
                    notUploadedPhotosCount
                )
            )
        }
        return this
    }

    class ViewModelFactory(
            private val application: Application
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // True for ProjectsViewModel itself or any of its supertypes, so a request for such a
            // class also gets a ProjectsViewModel.
            if (modelClass.isAssignableFrom(ProjectsViewModel::class.java)) {
                return ProjectsViewModel(application) as T
            }
            throw IllegalArgumentException("Wrong class passed into ${ViewModelFactory::class.java.simpleName}")
        }
    }

    /**
     * The upload policy is set up before the first server request, and the project list starts
     * refreshing as soon as the view model exists.
     */
    init {
        FileUploadPolicy.initialize(application)
        loadProjects()
    }

    /**
     * runBlocking waits for the launched IO job, so the calling thread is blocked until the
     * database lookup ends; the result still arrives through postValue. An unknown uniqueKey posts
     * nothing.
     */
    fun openProject(project: ProjectSummary) = runBlocking {
        launch(Dispatchers.IO) {
            val dbProject: Project = mDataContext.projectDao.getByUniqueKey(project.uniqueKey) ?: return@launch
            openedProject.postValue(dbProject)
        }
    }

    /**
     * Status 0 opens the project, 1 only enqueues the download worker, and 2 enqueues it and also
     * starts DownloadService; any other status is ignored. deleteProject sets status 2 on active
     * projects, so clicking one after deletion takes the queueing path.
     */
    fun onProjectClicked(project: ProjectSummary) {
        when (project.status) {
            0 -> openProject(project)
            1 -> downloadProject(project)
            2 -> queueProjectDownload(project)
        }
    }

    /**
     * isLoading stays true until onFinished runs; onSuccess replaces the stored projects with the
     * server list, and the observed DAO streams then update the screen. A missing session id is
     * sent as an empty string.
     */
    fun loadProjects() {
        isLoading.set(true)
        mSurveyStudioService.getProjects(settingsManager.getSessionId() ?: "")
            .handle(onSuccess = { result ->
                mDataContext.projectDao.syncProjects(result.projects)
            }, onFinished = {
                isLoading.set(false)
            })
    }

    /**
     * Сформировать текст и запросить у пользователя подтверждение на удаление проекта
     */
    fun requestDeleteProject(project: ProjectSummary) {
        // соберём информацию по неотправленным записям
        val postponedInterviewsCount: Long = mDataContext.interviewDao.countByProject(project.id)
        // Counts come from the summary: 10 interviews with 7 uploaded give 3 not uploaded. A
        // negative difference passes the <= 0 checks below like zero.
        val notUploadedInterviewsCount = project.interviewsCount.toLong() - project.uploadedInterviewsCount.toLong()
        val notUploadedRecordsCount = project.recordsCount.toLong() - project.uploadedRecordsCount.toLong()
        val notUploadedPhotosCount = project.photosCount.toLong() - project.uploadedPhotosCount.toLong()
        // если неотправленных данных нет, удаляем проект сразу
        if (notUploadedInterviewsCount <= 0L && notUploadedRecordsCount <= 0L && notUploadedPhotosCount <= 0L && postponedInterviewsCount <= 0L) {
            // With nothing pending, no confirmation is shown and the project is removed at once.
            deleteProject(project)

            return
        }
        // The text is the found-something heading, the per-type plural lines, a blank line and the
        // confirm prompt; the project travels with the text so the confirmed dialog can pass it
        // back to deleteProject.
        val stringBuilder = StringBuilder(getApplication<Application>().getString(R.string.projects_delete_found_something))
        stringBuilder.appendPluralCounts(notUploadedInterviewsCount, postponedInterviewsCount, notUploadedRecordsCount, notUploadedPhotosCount)
        stringBuilder.append("\n\n").append(getApplication<Application>().getString(R.string.projects_delete_and_logout_confirm))
        deleteConfirmation.postValue(Pair(stringBuilder.toString(), project))
    }

    /**
     * Сформировать текст и запросить у пользователя подтверждение на разлогин
     */
    fun requestLogout(){
        // These four counts run on the calling thread; the GPS records fill the records slot and
        // the photo observations fill the photos slot of appendPluralCounts.
        val notSyncedInterviewsCount = mDataContext.interviewDao.countByUploadState(false)
        val postponedInterviewsCount = mDataContext.interviewDao.countAll()
        val notSyncedGpsRecordsCount = mDataContext.audioRecordDao.countUploaded(false)
        val notSyncedPhotoObservationsCount = mDataContext.photoDao.countUploaded(false)

        if (notSyncedInterviewsCount <= 0L
            && notSyncedGpsRecordsCount <= 0L
            && notSyncedPhotoObservationsCount <= 0L
            && postponedInterviewsCount <= 0L) {
            forceLogout()
        } else {
            val stringBuilder = StringBuilder(getApplication<Application>().getString(R.string.projects_logout_found_something))
            stringBuilder.appendPluralCounts(notSyncedInterviewsCount, postponedInterviewsCount, notSyncedGpsRecordsCount, notSyncedPhotoObservationsCount).append("\n\n")
            // The same warning text ends with either a confirm prompt or a forbidden notice, and
            // is posted to logoutConfirmation or logoutForbidden depending on the setting.
            if (settingsManager.isLogoutAllowed()) {
                stringBuilder.append(getApplication<Application>().getString(R.string.projects_delete_and_logout_confirm))
                logoutConfirmation.postValue(stringBuilder.toString())
            } else {
                stringBuilder.append(getApplication<Application>().getString(R.string.projects_delete_and_logout_forbidden))
                logoutForbidden.postValue(stringBuilder.toString())
            }
        }
    }

    fun downloadProject(project: ProjectSummary) {
        val context: Context = getApplication()
        DownloadProjectWorker.enqueue(context, project)
    }

    fun verifyAccount(checkForUpdate: Boolean = false) {
        val context: Context = getApplication()
        // A successful check with a non-blank versionName posts that name through errorMessage and
        // stops, without firing the events below. Otherwise, when checkForUpdate is true, success
        // fires downloadEvent and any other result, a null info included, fires errorEvent; when
        // it is false nothing else happens.
        AppVersionChecker.checkVersion(context, checkForUpdate) { info ->
            if (info?.isSuccess == true) {
                if (!info.versionName.isNullOrBlank()) {
                    errorMessage.postValue(info.versionName)
                    return@checkVersion
                }
            }

            if (checkForUpdate) {
                if (info?.isSuccess == true) {
                    downloadEvent.call()
                } else {
                    errorEvent.call()
                }
            }
        }
    }

    fun downloadAllProjects() {
        // Uses the last value held by the observeAll stream, so nothing is queued while it has not
        // produced a value yet; every summary is queued whatever its status.
        projectSummaries.value?.forEach {
            queueProjectDownload(it)
        }
    }

    fun queueProjectDownload(project: ProjectSummary) {
        val context: Context = getApplication()
        DownloadProjectWorker.enqueue(context, project)
        // The service is started off the main thread, and any exception it throws is swallowed, so
        // a failed start never reaches the caller.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                DownloadService.start(context)
            } catch (e: Exception) {
                // ошибки фоновой загрузки игнорируются
            }
        }
    }

    /**
     * Непосредственно удаление проекта из памяти
     * @param project проект для удаления
     */
    fun deleteProject(project: ProjectSummary) {
        // получим ключ удаляемого проекта
        val projectKey = project.uniqueKey
        // A failure to remove the project folder is only logged and reported to Crashlytics; the
        // database steps below run anyway.
        try {
            val filesDir = getApplication<Application>().filesDir
            Timber.i("Deleting project \"${project.title}\".")
            // удаляем папку проекта внутри filesDir
            if (!File(filesDir, projectKey).deleteRecursively()) {
                throw IOException("Project folder \"$projectKey\" was not fully deleted")
            }
        } catch (e: Exception) {
            Timber.e(e, "Project \"${project.title}\" deletion failed: ${e.message}.")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // получим проект из БД
        val dbProject = mDataContext.projectDao.getByUniqueKey(projectKey) ?: return
        // The row is deleted and, for active projects, inserted again with status 2 and a download
        // timestamp of -1, so the project stays listed as downloadable while inactive projects
        // disappear.
        mDataContext.projectDao.delete(dbProject)
        // для неактивных проектов статус не меняем
        if (!dbProject.inactive) {
            dbProject.status = 2
            //  Обнулим значение последнего скачивания
            dbProject.downloadTimestamp = -1L
            //  Обновим проект в БД
            mDataContext.projectDao.insert(dbProject)
        }
    }

    /**
     * Session, user name and the logged-out flag are updated in the onFinished callback of the
     * logout call. The database is then cleared on an IO coroutine, and navigationEvent fires only
     * after clearAll returns.
     */
    fun forceLogout(){
        mSurveyStudioService.logout(LogoutRequest(settingsManager.getSessionId() ?: ""))
                .handle(
                        onFinished =  {
                            settingsManager.setSessionId(null)
                            settingsManager.setUserName(null)
                            settingsManager.setLoggedOut(true)
                            viewModelScope.launch(Dispatchers.IO){
                                mDataContext.clearAll()
                                navigationEvent.call()
                            }
                        }
                )
    }

}
