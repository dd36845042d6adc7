package app.viewmodel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.ISettingsManager

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun logsInWithThePasswordHashAndStoresTheSession() {
        val viewModel = LoginViewModel(RuntimeEnvironment.getApplication())
        viewModel.loginField.set("anna")
        viewModel.serverUrlField.set("demo")
        viewModel.passwordField.set("tea-time")
        standIn.select()
        viewModel.refreshStatus()
        assertTrue(viewModel.loginEnabled.get())

        // An empty field disables the form and sends nothing.
        viewModel.loginField.set("")
        assertFalse(viewModel.loginEnabled.get())
        viewModel.login()
        assertFalse(viewModel.progressVisible.get())

        // A wrong password: the server's message in the form.
        viewModel.loginField.set("anna")
        viewModel.passwordField.set("coffee")
        viewModel.login()
        assertEquals("Wrong login or password", awaitValue { viewModel.errorMessage.get() })
        assertTrue(awaitValue { viewModel.submitEnabled.get().takeIf { it } })

        var loggedIn = false
        viewModel.loginEvent.observeForever { loggedIn = true }
        viewModel.passwordField.set("tea-time")
        viewModel.login()
        awaitValue { loggedIn.takeIf { it } }
        assertNull(viewModel.errorMessage.get())
        val settings = DI.global.direct.instance<ISettingsManager>()
        assertEquals("Anna Interviewer", settings.userName)
        assertEquals("anna", settings.login)
        assertNotNull(settings.sessionId)
    }
}
