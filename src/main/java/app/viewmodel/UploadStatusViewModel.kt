/*
 * Mirrors the upload status table into a single "has uploads" flag. The view model subscribes to
 * the DAO's LiveData of all statuses with observeForever when it is constructed. Each emitted list
 * sets hasUploads to whether it is non-empty. onCleared removes the observer so it does not
 * outlive the view model.
 */
package app.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.talrora.dal.entities.ProjectUploadStatus
import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

class UploadStatusViewModel : ViewModel() {
    private val uploadStatuses: LiveData<List<ProjectUploadStatus>> = sDataContext.projectUploadStatusDao.observeAll()
    /**
     * Starts true, so the UI assumes uploads exist until the first list arrives.
     */
    private val hasUploads: ObservableBoolean = ObservableBoolean(true)

    private val uploadObserver: Observer<List<ProjectUploadStatus>> = Observer { onUploadsChanged(it) }


    init {
        uploadStatuses.observeForever(uploadObserver)
    }

    override fun onCleared() {
        super.onCleared()
        uploadStatuses.removeObserver(uploadObserver)
    }

    fun getUploadStatuses(): LiveData<List<ProjectUploadStatus>> = uploadStatuses
    fun getHasUploads(): ObservableBoolean = hasUploads

    private fun onUploadsChanged(list: List<ProjectUploadStatus>) {
        hasUploads.set(!list.isEmpty())
    }

    companion object {
        /**
         * The data context is resolved once from the global DI container and shared by every
         * instance.
         */
        private val sDataContext: IDataContext by DI.global.instance()
    }
}
