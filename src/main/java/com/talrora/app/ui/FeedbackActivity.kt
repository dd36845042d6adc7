/*
 * Lets the user pick an issue type, type a description and send both as a support email with
 * device details and a zip of the app's log files attached. onCreate wires the spinner and
 * buttons, and choosing a type stores it in issueType and shows a matching advice dialog. Send
 * runs validateForm, which also fills description, then offers a dialog listing the email apps.
 * Picking one builds the body with buildMessage, zips the logs directory, shares the zip through
 * FileProvider and starts that app. issueType and description are shared state, so buildMessage
 * relies on validateForm having run first.
 */
package com.talrora.app.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import com.talrora.dal.database.IDataContext as DataContext
import settings.DatabaseSettingsManager
import app.databinding.ActivityFeedbackBinding
import app.logging.Logger
import settings.ISettingsManager
import app.ui.dialogs.setMessageText
import app.ui.dialogs.setMessageRes
import app.ui.dialogs.setTitleRes
import app.ui.dialogs.setTitleText
import app.utils.DimensionUtils
import com.google.android.material.snackbar.Snackbar
import com.talrora.dal.entities.Server
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import survey.table.OptionSpinnerAdapter

class FeedbackActivity : BaseToolbarActivity() {
    companion object

    private lateinit var binding: ActivityFeedbackBinding
    /**
     * Value of the selected spinner option, null until the adapter yields one. validateForm
     * refuses to send while it is null. It is also passed into the message text and picks the
     * advice dialog.
     */
    private var issueType: CharSequence? = null
    /**
     * HTML form of the description, written by validateForm before the length check, so it is
     * refreshed even when validation then fails. buildMessage reads it.
     */
    private var description: String = ""

    /**
     * Error dialog shown when no email app is found or sending throws. It sets no buttons.
     */
    private fun showErrorDialog() {
        AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_error)
            setMessageRes(R.string.about_app_fail_open_app)
        }.create().show()
    }

    /**
     * Shows the advice for the question type, parsed from an HTML string resource. The last
     * setCancelable call wins, so the dialog closes only through its single button, whose listener
     * does nothing beyond the default dismiss.
     */
    private fun showQuestionDialog() {
        val title = getString(R.string.feedback_question_recommendation_title)
        val message = HtmlCompat.fromHtml(getString(R.string.feedback_question_recommendation), HtmlCompat.FROM_HTML_MODE_LEGACY)
        AlertDialog.Builder(this).apply {
            setTitleText(title)
            setMessageText(message)
            setIcon(null)
            setCancelable(true)
            setIcon(0)
            setCancelable(false)
            setPositiveButton(R.string.feedback_understand) { _, _ -> }
        }.create().show()
    }

    /**
     * Returns false after showing a Snackbar on the first failing check: a missing type first,
     * then a short description.
     */
    private fun validateForm(): Boolean {
        if (issueType == null) {
            Snackbar.make(findViewById(android.R.id.content), R.string.feedback_validation_no_type_selected, Snackbar.LENGTH_LONG).show()
            return false
        }
        // Converts the styled editor content to HTML so buildMessage can embed it in the HTML
        // message body.
        description = HtmlCompat.toHtml(
            SpannedString.valueOf(binding.editTextIssueDescription.editableText),
            HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE
        )
        // Counts plain characters of the edited text, not the HTML. For example, 19 typed
        // characters fail and 20 pass.
        if (binding.editTextIssueDescription.editableText.length < 20) {
            Snackbar.make(findViewById(android.R.id.content), R.string.feedback_validation_too_short_description, Snackbar.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Builds the HTML email body from injected data and settings. It reads description, so it must
     * run after validateForm.
     */
    private fun buildMessage(): String {
        val dataContext: DataContext by DI.global.instance()
        val settingsManager: ISettingsManager by DI.global.instance()
        val databaseSettingsManager: DatabaseSettingsManager by DI.global.instance()

        // This per-project summary goes only to Logger.i and is not part of the returned text.
        val stringBuilder = StringBuilder("</br>User data on device:</br>")

        val projects = dataContext.projectSummaryDao.getAll()
        for (project in projects) {
            stringBuilder.append("Project: " + project.title + "</br>")
            val interviewsCount = dataContext.interviewDao.countByProject(project.id)
            // Each counter line reads uploaded / total. For example, 3 uploaded of 10 interviews
            // gives "Interviews: 3 / 10".
            stringBuilder.append("&emsp;&emsp;Interviews: " + project.uploadedInterviewsCount + " / " + project.interviewsCount + "</br>")
            // Value comes from interviewDao.countByProject for this project, shown under the
            // postponed label.
            stringBuilder.append("&emsp;&emsp;Postponed interviews: " + interviewsCount + "</br>")
            stringBuilder.append("&emsp;&emsp;Records: " + project.uploadedRecordsCount + " / " + project.recordsCount + "</br>")
            stringBuilder.append("&emsp;&emsp;Photos: " + project.uploadedPhotosCount + " / " + project.photosCount + "</br>")

        }
        Logger.i(stringBuilder.toString())

        // Lookup may return null, in which case the URL argument below is null.
        val server: Server? = dataContext.serverDao.getById(databaseSettingsManager.getCurrentServerId())
        val login = settingsManager.getLogin() ?: ""
        // The password is never sent. A non-empty one becomes a fixed mask, and a null or empty
        // one becomes an empty string.
        val password = if (settingsManager.getPassword().isNullOrEmpty()) "" else "********"
        val deviceName = settingsManager.getDeviceName() ?: ""
        // Eleven values fill the about_app_message_text resource in this order, so its
        // placeholders must match in number and order: maker, model, OS release, a fixed literal,
        // device name, login, masked password, server URL, issue type, description HTML,
        // diagnostic info.
        return getString(R.string.about_app_message_text)
            .format(
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                "2022.12.20-00",
                deviceName,
                login,
                password,
                server?.url,
                issueType,
                description,
                settingsManager.getDiagnosticInfo()
            )
    }

    private fun sendFeedbackEmail() {
        if (!validateForm()) {
            return
        }
        // MAIN plus CATEGORY_APP_EMAIL matches launchable email apps. The result only supplies
        // choices and package names, since the real send uses ACTION_SEND below.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        val packageManager = packageManager
        val ril = packageManager.queryIntentActivities(intent, 0)

        val emails = arrayListOf<EmailApp>()

        ril.forEach {
            val appName = it.loadLabel(packageManager).toString()
            val appIcon = it.activityInfo.applicationInfo.loadIcon(packageManager)
            val packageName = it.activityInfo.packageName
            emails.add(EmailApp(appName, appIcon, packageName))
        }

        // With no email app there is nothing to offer, so the flow stops with the error dialog.
        if (emails.isEmpty()) {
            Logger.w("No email clients found to send report")
            showErrorDialog()
            return
        }

        // The array keeps the order of emails, so the dialog's clicked index maps directly to
        // emails[which].
        val flAdapter = object : ArrayAdapter<EmailApp>(
            this@FeedbackActivity,
            R.layout.select_application_item,
            R.id.applicationTitle,
            emails.toTypedArray()
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // super.getView inflates or reuses the row and puts the item's toString into
                // applicationTitle. EmailApp has no toString override, so the name is written over
                // it.
                val v =
                    super.getView(position, convertView, parent)
                val emailApp: EmailApp? = getItem(position)
                if (emailApp != null) {
                    val itemTextView = v.findViewById<TextView>(R.id.applicationTitle)
                    val itemIconImageView = v.findViewById<ImageView>(R.id.applicationIcon)
                    itemTextView.text = emailApp.name
                    itemIconImageView.setImageDrawable(emailApp.icon)
                    itemTextView.compoundDrawablePadding = DimensionUtils.dpToPx(5, resources)
                }
                return v
            }
        }

        androidx.appcompat.app.AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.about_app_chose_email_app))
            // Runs when an app is picked. Any exception while building the zip or starting the app
            // is caught, logged and reported with the error dialog.
            setAdapter(flAdapter) { _, which ->
                try {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    // The message/rfc822 type marks the intent as an email for the receiving app.
                    emailIntent.type = "message/rfc822"
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf(getString(R.string.support_email))
                    )
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.about_app_message_title)
                    )
                    emailIntent.setPackage("")
                    // The HTML body is turned into styled text, so the </br> breaks become line
                    // breaks.
                    emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        HtmlCompat.fromHtml(buildMessage(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    )

                    // Source directory whose files are zipped, one entry per file.
                    val path = File(this@FeedbackActivity.filesDir, "logs")
                    // Makes sure the temp directory exists so FileOutputStream can create the zip.
                    // If the directory already exists the result is ignored.
                    File(this@FeedbackActivity.filesDir, "temp").mkdir()
                    val logsZip = File(this@FeedbackActivity.filesDir, "temp/logs.zip")

                    //Creating an output stream to save zip file
                    val output = ZipOutputStream(BufferedOutputStream(FileOutputStream(logsZip)))
                    // use closes the zip stream, which finishes the archive, before the file is
                    // shared. If logs is missing, listFiles returns null and the zip stays empty.
                    // Each run overwrites the previous logs.zip.
                    output.use {
                        path.listFiles()?.forEach { file ->
                            FileInputStream(file).use { input ->
                                BufferedInputStream(input).use { origin ->
                                    output.putNextEntry(ZipEntry(file.name))
                                    // Copies the file into the current entry using a 1024-byte
                                    // buffer.
                                    origin.copyTo(output, 1024)
                                }
                            }
                        }
                    }

                    // The authority must match a FileProvider declared for this package, and
                    // logsZip must lie under a path that provider exposes. Otherwise getUriForFile
                    // throws and the catch below runs.
                    val newFile = FileProvider.getUriForFile(
                        this@FeedbackActivity,
                        applicationContext.packageName + ".provider",
                        logsZip
                    )
                    emailIntent.putExtra(Intent.EXTRA_STREAM, newFile)

                    // Without this flag the receiving app could not read the content URI of the
                    // attachment.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    // Sends only to the app chosen in the dialog.
                    emailIntent.setPackage(emails[which].packageName)
                    startActivity(emailIntent)
                    Logger.i("Sending report with ${emailIntent.getPackage()} app.")
                    // Closes the form only after startActivity returned. On an exception the
                    // activity stays open with the form intact.
                    finish()
                } catch (e: Exception) {
                    Logger.e(e, "Failed to send report")
                    showErrorDialog()
                }
            }
        }.create().show()
    }


    private fun showBugDialog(){
        val title = getString(R.string.feedback_bug_report_recommendation_title)
        val message = HtmlCompat.fromHtml(getString(R.string.feedback_bug_report_recommendation), HtmlCompat.FROM_HTML_MODE_LEGACY)
        AlertDialog.Builder(this).apply {
            setTitleText(title)
            setMessageText(message)
            setIcon(null)
            setCancelable(true)
            setIcon(0)
            setCancelable(false)
            setPositiveButton(R.string.feedback_understand) { _, _ -> }
        }.create().show()
    }

    private fun showEnhancementDialog(){
        val title = getString(R.string.feedback_enhancement_report_recommendation_title)
        val message = HtmlCompat.fromHtml(getString(R.string.feedback_enhancement_report_recommendation), HtmlCompat.FROM_HTML_MODE_LEGACY)
        AlertDialog.Builder(this).apply {
            setTitleText(title)
            setMessageText(message)
            setIcon(null)
            setCancelable(true)
            setIcon(0)
            setCancelable(false)
            setPositiveButton(R.string.feedback_understand) { _, _ -> }
        }.create().show()
    }

    /**
     * Matches the stored value against three literals. Any other value, including null, shows no
     * dialog.
     */
    private fun showRecommendationDialog(){
        when (issueType) {
            "bug" -> {
                showBugDialog()
            }
            "question" -> {
                showQuestionDialog()
            }
            "enhancement" -> {
                showEnhancementDialog()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbarFromBinding(binding.includeToolbar, R.string.feedback_title)
        binding.includeToolbar.backButton.setOnClickListener { onBackPressed() }

        val adapter = OptionSpinnerAdapter.createFromResources(
            this,
            R.array.issue_type_entries,
            R.array.issue_type_values,
            android.R.layout.simple_spinner_dropdown_item
        )

        binding.spinnerIssueType.adapter = adapter
        // Each selection stores the value and shows its advice dialog. A Spinner can also report
        // its initial selection here when the screen opens.
        binding.spinnerIssueType.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                issueType = adapter.getValue(position)
                // The info button appears only once a value is selected and lets the user reopen
                // the same advice dialog.
                binding.buttonInfo.visibility = if (issueType == null) View.GONE else View.VISIBLE
                showRecommendationDialog()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        binding.buttonSend.setOnClickListener {
            sendFeedbackEmail()
        }

        binding.buttonInfo.setOnClickListener {
            showRecommendationDialog()
        }

    }

    /**
     * An email app offered in the chooser. The label and icon fill the dialog rows, and
     * packageName targets the send intent.
     */
    class EmailApp(
        val name: String,
        val icon: Drawable,
        val packageName: String
    )

}
