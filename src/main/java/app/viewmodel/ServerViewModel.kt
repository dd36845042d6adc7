package app.viewmodel

import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Server
import events.LiveEvent
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import settings.DatabaseSettingsManager

/**
 * The servers list: the stored server URLs, the selected one (its id, which the rows observe),
 * and adding, editing, selecting and removing entries.
 */
class ServerViewModel : ViewModel() {
    private val dataContext: IDataContext by DI.global.instance()

    private val databaseSettingsManager: DatabaseSettingsManager by DI.global.instance()

    val servers: LiveData<List<Server>> = dataContext.serverDao.observeAll()

    /** The server to edit, loaded by [loadServer]. */
    val serverUpdates = LiveEvent<Server>()

    val selectedServerId = ObservableInt(databaseSettingsManager.selectedServerId())

    fun selectServer(server: Server?) {
        val id = server?.id ?: return
        databaseSettingsManager.setServerUrlId(id)
        selectedServerId.set(id)
    }

    fun addServer(url: String) {
        dataContext.serverDao.saveServer(Server(url))
    }

    fun updateServer(server: Server) {
        dataContext.serverDao.update(server)
    }

    fun loadServer(id: Int?) {
        val server = dataContext.serverDao.getById(id ?: return) ?: return
        serverUpdates.setValue(server)
    }

    fun removeServer(server: Server?) {
        dataContext.serverDao.delete(server ?: return)
    }

    /** True when the selected id names a stored server. */
    fun hasSelectedServer(): Boolean = dataContext.serverDao.getById(selectedServerId.get()) != null
}
