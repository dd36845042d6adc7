/*
 * Backs a login screen through data-binding fields. The typed login, server URL, password and
 * selected server decide loginEnabled, while errorMessage decides submitEnabled. login() hashes
 * the password and sends a request through a service from the global DI container. On success it
 * stores the returned session data in settings and then fires loginEvent; on failure it publishes
 * an error text. Callbacks added in init must be removed in onCleared.
 */
package app.viewmodel

import android.app.Application
import android.os.Build
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talrora.dal.entities.Server
import survey.table.enqueueResult
import events.LiveEvent
import events.VoidEvent
import na.hashPassword
import com.talrora.dal.database.IDataContext as DataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import app.survey.api.SurveyStudioService
import api.request.LoginRequestParameters
import app.logging.Logger
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import settings.DatabaseSettingsManager

class LoginViewModel(
    application: Application
) : ViewModel() {

    val loginField = ObservableField<String>()

    val serverUrlField = ObservableField<String>()

    val passwordField = ObservableField<String>()

    val errorMessage = ObservableField<String>()

    val selectedServer = ObservableField<Server?>()

    val loginEnabled = ObservableBoolean(false)
    val progressVisible = ObservableBoolean(false)
    val submitEnabled = ObservableBoolean(false)

    val booleanEvent = LiveEvent<Boolean>()

    val intEvent = LiveEvent<Int>()

    private var passwordVisible: Boolean = false

    val loginEvent = VoidEvent()

    val registerEvent = VoidEvent()

    val cancelEvent = VoidEvent()

    private val commonError = application.getString(R.string.common_error)

    /**
     * Recomputes loginEnabled on every change to any of the four observed fields. For example,
     * login "a", URL "b" and password "  " give false because the password is blank, and a null
     * selected server also gives false.
     */
    private val formValidator = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            loginEnabled.set(
                !loginField.get().isNullOrBlank() &&
                !serverUrlField.get().isNullOrBlank() &&
                !passwordField.get().isNullOrBlank() &&
                selectedServer.get() != null
            )
        }
    }

    // Enabled while an error message is shown
    private val serverValidator = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            submitEnabled.set(!errorMessage.get().isNullOrBlank())
        }
    }

    /**
     * The callbacks run only on later changes, so loginEnabled and submitEnabled keep their false
     * defaults until a field is set.
     */
    init {
        loginField.addOnPropertyChangedCallback(formValidator)
        serverUrlField.addOnPropertyChangedCallback(formValidator)
        passwordField.addOnPropertyChangedCallback(formValidator)
        selectedServer.addOnPropertyChangedCallback(formValidator)
        errorMessage.addOnPropertyChangedCallback(serverValidator)
    }

    fun refreshStatus() {
        val dataContext: DataContext by DI.global.instance()
        // The field accepts null, and a null server keeps loginEnabled false through
        // formValidator.
        selectedServer.set(dataContext.serverDao.getById(sDatabaseSettingsManager.selectedServerId()))
    }

    override fun onCleared() {
        super.onCleared()

        // Mirrors the registrations in init so the fields stop calling back into this view model;
        // any field added there must also be removed here.
        loginField.removeOnPropertyChangedCallback(formValidator)
        serverUrlField.removeOnPropertyChangedCallback(formValidator)
        passwordField.removeOnPropertyChangedCallback(formValidator)
        selectedServer.removeOnPropertyChangedCallback(formValidator)
        errorMessage.removeOnPropertyChangedCallback(serverValidator)
    }

    fun fireRegister() {
        registerEvent.fire()
    }

    fun fireCancel() {
        cancelEvent.fire()
    }

    fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        // passwordVisible starts false, so the first call emits true and each later call flips the
        // value.
        booleanEvent.setValue(passwordVisible)
    }

    fun login() {
        val login = loginField.get()
        val serverUrl = serverUrlField.get()
        // A null password field returns at once, and the blank checks below then apply to the
        // hashed value.
        val password = hashPassword(passwordField.get() ?: return)

        if (login.isNullOrBlank() ||
            serverUrl.isNullOrBlank() ||
            password.isNullOrBlank()
        ) return

        Logger.info("Trying to login.")
        // Clearing the message before the request turns submitEnabled off through serverValidator.
        errorMessage.set(null)
        progressVisible.set(true)

        val surveyStudioService: SurveyStudioService by DI.global.instance()

        val loginRequest = LoginRequestParameters(
            login = login,
            client = serverUrl,
            passwordHash = password,
            deviceId = sSettingsManager.deviceId(),
            deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}",
            deviceVersion = Build.VERSION.SDK_INT
        )

        surveyStudioService
            .login(loginRequest)
            .enqueueResult(
                { result ->
                    Logger.info("Login succeeded.")

                    // Settings are written before loginEvent fires, so observers of that event can
                    // read the stored session, including the login time in epoch milliseconds.
                    sSettingsManager.apply {
                        setLogin(login)
                        setUserId(result.userId)
                        setUserName(result.userName)
                        setUserLogin(result.userLogin)
                        setSid(result.sid)
                        setLoggedOut(false)
                        setLastLoginTime(System.currentTimeMillis())
                    }
                    loginEvent.fire()
                },
                { result ->
                    errorMessage.set(if (result.errorMessage.isNullOrBlank()) commonError else result.errorMessage)
                    Logger.info("Login failed: ${errorMessage.get()}.")
                },
                {
                    // progressVisible is raised before the request and lowered only in this third
                    // callback.
                    progressVisible.set(false)
                }
            )
    }

    class ViewModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts LoginViewModel or any of its supertypes, so the unchecked
            // cast below yields an object assignable to T.
            if (!modelClass.isAssignableFrom(LoginViewModel::class.java)) {
                throw IllegalArgumentException("Wrong class passed into ${ViewModelFactory::class.java.simpleName}")
            }

            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(application) as T
        }
    }

    companion object {
        /**
         * Both settings managers come from the global container and are shared by every instance
         * of this class.
         */
        private val sSettingsManager: ISettingsManager by DI.global.instance()

        private val sDatabaseSettingsManager: DatabaseSettingsManager by DI.global.instance()
    }
}
