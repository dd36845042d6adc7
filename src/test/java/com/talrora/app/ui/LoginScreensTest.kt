package com.talrora.app.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractAppBarListBinding
import app.databinding.LoginBaseBinding
import app.databinding.ServerBindingBase
import app.viewmodel.StandInServer
import app.viewmodel.awaitValue
import com.talrora.app.R
import com.talrora.dal.database.IDataContext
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import settings.DatabaseSettingsManager
import settings.ISettingsManager

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    @get:Rule
    val standIn = StandInServer()

    private val app = RuntimeEnvironment.getApplication()
    private val settings get() = DI.global.direct.instance<ISettingsManager>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : androidx.databinding.ViewDataBinding> bindingOf(activity: android.app.Activity): T =
        DataBindingUtil.getBinding<T>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** The login screen as the start screen opens it, with the stand-in server selected. */
    private fun loginScreen(): Pair<LoginActivity, LoginBaseBinding> {
        standIn.select()
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        idle()
        return activity to bindingOf(activity)
    }

    private fun LoginBaseBinding.type(login: String, client: String, password: String) {
        emailInput.setText(login)
        passwordInput.setText(client)
        passwordEditText.setText(password)
        idle()
    }

    private fun snackbarText(activity: android.app.Activity): String? {
        idle()
        return activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    @Test
    fun theFormLogsInWithTheTypedFieldsStoresTheSessionAndOpensTheProjects() {
        val (activity, binding) = loginScreen()
        assertEquals(standIn.url, binding.footerText.text.toString())
        assertFalse(binding.progressButton.isEnabled)

        binding.type("anna", "demo", "tea-time")
        assertTrue(binding.progressButton.isEnabled)
        binding.progressButton.performClick()

        val next = awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(ProjectsActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals("Anna Interviewer", settings.userName)
        assertNotNull(settings.sessionId)
    }

    @Test
    fun anEmptyFieldKeepsTheButtonOffAndAWrongPasswordShowsTheServersMessage() {
        val (activity, binding) = loginScreen()
        binding.type("anna", "", "coffee")
        assertFalse(binding.progressButton.isEnabled)
        binding.passwordEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals(View.INVISIBLE, binding.serverUrlText.visibility)

        binding.type("anna", "demo", "coffee")
        binding.passwordEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        awaitValue { binding.serverUrlText.text.takeIf { it.isNotEmpty() } }
        assertEquals("Wrong login or password", binding.serverUrlText.text.toString())
        assertEquals(View.VISIBLE, binding.serverUrlText.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(settings.sessionId)
    }

    @Test
    fun theEyeShowsAndHidesThePasswordKeepingTheCursorAtTheEnd() {
        val (_, binding) = loginScreen()
        binding.type("anna", "demo", "tea-time")
        binding.helpImage.performClick()
        idle()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, binding.passwordEditText.inputType)
        assertEquals(8, binding.passwordEditText.selectionEnd)
        binding.helpImage.performClick()
        idle()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, binding.passwordEditText.inputType)
    }

    @Test
    fun theFooterOpensTheServersTheChosenServerShowsOnReturnAndBackLeaves() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        idle()
        val binding = bindingOf<LoginBaseBinding>(controller.get())
        binding.footerText.performClick()
        idle()
        assertEquals(ServersActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        assertFalse(controller.get().isFinishing)

        standIn.select()
        controller.pause().resume()
        idle()
        assertEquals(standIn.url, binding.footerText.text.toString())

        controller.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(controller.get().isFinishing)
    }

    // ---- servers ---------------------------------------------------------------------------------

    private fun rows(binding: AbstractAppBarListBinding): List<ServerBindingBase> {
        idle()
        binding.serversList.measure(
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY)
        )
        binding.serversList.layout(0, 0, 720, 1280)
        return (0 until binding.serversList.childCount).map { DataBindingUtil.getBinding<ServerBindingBase>(binding.serversList.getChildAt(it))!! }
    }

    private fun row(binding: AbstractAppBarListBinding, url: String) = awaitValue { rows(binding).find { it.titleView.text.toString() == url } }

    /** Types [url] into the open server dialog and presses OK. */
    private fun answerDialog(url: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val field = shadowOf(dialog).view as EditText
        field.setText(url)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun serversAreAddedEditedSelectedAndDeletedButTheDefaultOffersNoButtons() {
        val activity = Robolectric.buildActivity(ServersActivity::class.java).setup().get()
        val binding = bindingOf<AbstractAppBarListBinding>(activity)
        assertEquals(1, rows(binding).size)

        val default = row(binding, app.getString(R.string.default_server_url))
        assertEquals(View.GONE, default.primaryButton.visibility)
        assertEquals(View.GONE, default.secondaryButton.visibility)

        shadowOf(activity).clickMenuItem(R.id.menuAdd)
        answerDialog("survey.example.org")
        row(binding, "survey.example.org").secondaryButton.performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("survey.example.org", (shadowOf(dialog).view as EditText).text.toString())
        answerDialog("https://survey.example.org/main")
        row(binding, "https://survey.example.org/main").root.performClick()
        idle()
        assertEquals(listOf("https://survey.example.org/main"), rows(binding).filter { it.iconView.visibility == View.VISIBLE }.map { it.titleView.text.toString() })
        val selectedId = DI.global.direct.instance<DatabaseSettingsManager>().selectedServerId()
        assertEquals("https://survey.example.org/main", DI.global.direct.instance<IDataContext>().serverDao.getById(selectedId)!!.url)
        assertEquals(2, rows(binding).size)

        row(binding, "https://survey.example.org/main").primaryButton.performClick()
        awaitValue { rows(binding).takeIf { it.size == 1 } }

        // A listed address added again replaces its row.
        repeat(2) {
            shadowOf(activity).clickMenuItem(R.id.menuAdd)
            answerDialog("survey.example.org")
            row(binding, "survey.example.org")
        }
        assertEquals(2, rows(binding).size)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aMalformedUrlIsRefusedAndTheListCannotBeLeftWithoutASelectedServer() {
        val controller = Robolectric.buildActivity(ServersActivity::class.java).setup()
        val activity = controller.get()
        val binding = bindingOf<AbstractAppBarListBinding>(activity)

        shadowOf(activity).clickMenuItem(R.id.menuAdd)
        answerDialog("not a url")
        assertEquals(app.getString(R.string.servers_url_validation_error), snackbarText(activity))
        assertEquals(1, rows(binding).size)

        // The selected server deleted: back only asks for a selection.
        shadowOf(activity).clickMenuItem(R.id.menuAdd)
        answerDialog("survey.example.org")
        row(binding, "survey.example.org").root.performClick()
        row(binding, "survey.example.org").primaryButton.performClick()
        awaitValue { rows(binding).takeIf { it.size == 1 } }
        binding.includeToolbar.backButton.performClick()
        assertEquals(app.getString(R.string.servers_please_select), snackbarText(activity))
        assertFalse(activity.isFinishing)

        rows(binding).single().root.performClick()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
