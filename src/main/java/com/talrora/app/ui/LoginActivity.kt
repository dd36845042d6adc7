/*
 * Implements a login screen bound to a LoginViewModel through data binding. The view model holds
 * the form state and raises one-shot events. This activity observes those events to show message
 * dialogs, open the projects, servers or help screens, and toggle password visibility. The Done
 * key on the password field also starts a login, and status is refreshed from the view model on
 * every resume. Phones are held in portrait, while tablets may rotate.
 */
package com.talrora.app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.Spanned
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.LoginBaseBinding
import app.ui.dialogs.setMessageRes
import app.ui.dialogs.setTitleRes
import ru.siisltd.surveystudio.R
import app.viewmodel.LoginViewModel

class LoginActivity : BaseToolbarActivity() {
    // ================================================================================================================
    // Fields
    // ================================================================================================================

    private val binding: LoginBaseBinding by lazy { DataBindingUtil.setContentView(this, R.layout.activity_login) }

    /**
     * Created with the application-backed factory; ViewModelProvider returns the same instance for
     * this activity across configuration changes.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this, LoginViewModel.ViewModelFactory(application)).get(LoginViewModel::class.java)
    }

    // ================================================================================================================
    // Private methods
    // ================================================================================================================

    /**
     * Hides the keyboard and logs in when the Done action is pressed
     */
    private fun onEditorAction(v: TextView, actionId: Int, @Suppress("UNUSED_PARAMETER") event: KeyEvent?): Boolean {
        // Only the Done action is consumed by returning true; any other action returns false so
        // that the field's default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // We have to hide keyboard any way
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.rootView.windowToken, 0)

            // and make the login request
            viewModel.login()
            return true
        }
        return false
    }

    private fun showMessage(messageRes: Int) {
        AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_important)
            setMessageRes(messageRes)
            // A null listener means OK just closes the dialog.
            setPositiveButton(android.R.string.ok, null)
            create().show()
        }
    }

    private fun navigateToProjects() {
        startActivity(Intent(this, ProjectsActivity::class.java))
        // Finishing removes login from the back stack, so back from the projects screen does not
        // return here.
        finish()
    }

    private fun navigateToServers() {
        startActivity(Intent(this, ServersActivity::class.java))
    }

    private fun openHelp() {
        val intent = Intent(this, WebViewActivity::class.java)

        intent.putExtra("com.talrora.app.Url", "https://kb.example/howto/1009")
        intent.putExtra("com.talrora.app.OutputDirPath", "kb1009")

        startActivity(intent)
    }

    /**
     * When isVisible is true, the field switches to plain visible-password input and shows the
     * hide icon; when false, the text is masked and the show icon is shown.
     */
    private fun updatePasswordVisibility(isVisible: Boolean) {
        val input = binding.passwordEditText
        val visibleTypeFlag = if (isVisible) {
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val newResource = if (isVisible) {
            ContextCompat.getDrawable(this, R.drawable.ic_hide)
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_show)
        }

        // Note: magic to force refresh font
        input.inputType = visibleTypeFlag or InputType.TYPE_CLASS_TEXT
        // Changing the input type can switch the field to a monospace typeface, so sans serif is
        // set again afterwards; the cursor is then moved to the end of the text.
        input.typeface = Typeface.SANS_SERIF
        input.setSelection(input.length())

        // Change icon
        binding.helpImage.setImageDrawable(newResource)
    }

    // ================================================================================================================
    // Activity
    // ================================================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first access to the lazy binding happens here, after super.onCreate; it inflates the
        // layout and makes it the content view.
        binding.viewModel = viewModel

        // Make the first part of the title bold
        val boldText = binding.titleText
        val boldText_value = "SURVEYSTUDIO"

        val builder = SpannableString(boldText_value)
        // Bolds the first six characters, positions 0 to 5, because the end index 6 is exclusive.
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        boldText.text = builder

        binding.passwordEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        })

        // The isTablet resource decides this; on phones, the screen follows the sensor but only
        // between portrait orientations.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // Register event handlers
        viewModel.intEvent.observe(this) { messageId ->
            showMessage(messageId)
        }

        // The intEvent observer above receives a string resource id and shows it as the dialog
        // message.
        viewModel.registerEvent.observe(this) {
            navigateToServers()
        }

        viewModel.loginEvent.observe(this) {
            navigateToProjects()
        }

        // cancelEvent opens the help page rather than cancelling anything.
        viewModel.cancelEvent.observe(this) {
            openHelp()
        }

        viewModel.booleanEvent.observe(this) {
            updatePasswordVisibility(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on each resume, including the first one after onCreate.
        viewModel.refreshStatus()
    }
}
