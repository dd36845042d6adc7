/*
 * Drives the interview screen. It inflates a phone or tablet layout, hosts the current question
 * fragment in the answer frame, and turns the view model's LiveData events into dialogs,
 * snackbars, orientation changes and launches of other screens. Buttons and menu items call into
 * InterviewViewModel, which answers through those events. refreshEvent forces a menu rebuild, and
 * onPrepareOptionsMenu then recomputes the bottom bar's visibility and enabled state from the view
 * model's flags. A locked mode hides the question panel and stretches the answer frame; back
 * presses, the quit button and the demonstrate item toggle it. Results from the cleanup, map and
 * image picker screens return to the view model through registered launchers.
 */
package com.talrora.app.ui

import androidx.core.content.res.ResourcesCompat
import adapter.QuestionListAdapter
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrora.common.enums.QuestionType
import com.talrora.common.enums.ScreenOrientation
import com.talrora.common.enums.TextSize
import com.talrora.widgets.expandablelayout.ExpandableLayout
import app.databinding.GoBackSelectorBinding
import app.databinding.PopupTextSizeSelectorBinding
import app.databinding.ActivitySurveyBinding
import app.databinding.ActivitySurveyTabletBinding
import app.ui.dialogs.setMessageRes as message
import app.ui.dialogs.setMessageText as message
import app.ui.dialogs.setTitleRes as title
import picker.ImagePicker as ImagePickerResult
import app.logging.Logger
import app.ui.question.BaseQuestionFragment
import ru.siisltd.surveystudio.R
import signature.SignatureView
import app.utils.DimensionUtils
import app.interview.QuestionValidator
import app.viewmodel.InterviewViewModel
import java.io.File

class SurveyActivity : BaseToolbarActivity() {

    /**
     * Built on first access, which happens in bindViews during onCreate when the tablet setting is
     * read. The factory gets the project key, the test-mode flag (false when the extra is missing)
     * and the interview to resume from the launching intent. ViewModelProvider keeps one instance
     * for the activity's scope, so after a configuration change the existing view model is
     * returned and the factory is not used again.
     */
    private val viewModel: InterviewViewModel by lazy {
        ViewModelProvider(this, InterviewViewModel.InterviewViewModelFactory(
            this.application,
            intent.getStringExtra("com.talrora.app.ProjectUniqueKey"),
            intent.getBooleanExtra("com.talrora.app.TestMode", false),
            intent.getStringExtra("com.talrora.app.InterviewToResume")
        )).get(InterviewViewModel::class.java)
    }

    /**
     * Typed as the common base because bindViews stores either the tablet or the phone binding
     * here. Only root is read through it, as the anchor for both popups.
     */
    private lateinit var binding: ViewDataBinding
    
    private lateinit var mainTitle: TextView
    private lateinit var testModeWarning: TextView
    private lateinit var signatureStatus: TextView
    private lateinit var attachmentsCount: TextView
    private lateinit var informationText: TextView
    private lateinit var cancelButton: ImageButton
    private lateinit var nextButton: LinearLayout
    private lateinit var previousButton: View
    private lateinit var previousSelectButton: ImageButton
    private lateinit var attachButton: LinearLayout
    private lateinit var signatureButton: LinearLayout
    private lateinit var quitDemonstrateButton: Button
    private lateinit var answerFrame: FrameLayout 

    private lateinit var expandableLayoutQuestion: ExpandableLayout
    private lateinit var expandableContent: ScrollView

    private lateinit var answerFrameLayoutParams: ConstraintLayout.LayoutParams
    
    private lateinit var answerFrameDivider: View
    private lateinit var middleSeparator: View
    private lateinit var leftSeparator: View
    private lateinit var rightSeparator: View
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var bottomBar: ConstraintLayout

    private var nextMenuItem: MenuItem? = null
    private var demonstrateMenuItem: MenuItem? = null
    private var microphoneMenuItem: MenuItem? = null

    /**
     * Nullable alias of cancelButton, assigned in onCreate; onPrepareOptionsMenu reads it with
     * safe calls.
     */
    private var cancelButtonView: ImageButton? = null

    /**
     * Full-screen list of earlier questions. It is created once in onCreate and reused by every
     * tap on the select button.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var questionListAdapter: QuestionListAdapter

    /**
     * Last fragment received from currentQuestionEvent, and null until the first question arrives.
     * toggleQuestionPanel calls onClear on it after each lock change.
     */
    private var questionFragment: BaseQuestionFragment? = null

    /**
     * Badges set in onPrepareOptionsMenu: green when the matching validation passes, red
     * otherwise.
     */
    private val greenDrawable: Drawable? by lazy { ResourcesCompat.getDrawable(resources, R.drawable.circle_green, theme) }
    private val redDrawable: Drawable? by lazy { ResourcesCompat.getDrawable(resources, R.drawable.circle_red, theme) }

    private val inputMethodManager: InputMethodManager by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    /**
     * All three launchers are registered as field initializers, so they exist before the activity
     * is started, as the activity result API requires. The cleanup screen's result code and data
     * are handed to the view model unchanged.
     */
    private val cleanupLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.onCleanupResult(result.resultCode, result.data)
    }
    /**
     * The map screen started from finishStateEvent reports back here, and only its result code is
     * forwarded.
     */
    private val mapLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.onTimerStateChanged(result.resultCode)
    }
    /**
     * Receives the result of the picker opened by openAttachmentPicker, with the picked images in
     * the result data.
     */
    private val attachmentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.onImagesPicked(result.resultCode, result.data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        
        super.onCreate(savedInstanceState)

        bindViews()
        // Captured right after binding and before any toggle, so toggleQuestionPanel can restore
        // the layout's original constraints after locked mode replaces them.
        answerFrameLayoutParams = answerFrame.layoutParams as ConstraintLayout.LayoutParams
        cancelButtonView = cancelButton
        cancelButton.setOnClickListener { showCancelOrSuspendDialog() }
        
        val selectorBinding = GoBackSelectorBinding.inflate(layoutInflater)
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = androidx.recyclerview.widget.DividerItemDecoration(this, layoutManager.orientation)
        selectorBinding.recyclerView.layoutManager = layoutManager
        selectorBinding.recyclerView.addItemDecoration(dividerItemDecoration)
        
        // Match-parent size makes the popup's root fill the screen. A tap on that root outside the
        // list dismisses it, and being focusable lets the back key close it as well.
        popupWindow = PopupWindow(selectorBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        
        selectorBinding.root.setOnClickListener {
            popupWindow.dismiss()
        }

        // Picking a row closes the popup and passes the row's question id to submitAnswer;
        // onBackPressed calls the same method with null.
        questionListAdapter = QuestionListAdapter { questionId ->
            popupWindow.dismiss()
            viewModel.submitAnswer(questionId)
        }
        selectorBinding.recyclerView.adapter = questionListAdapter
        nextButton.setOnClickListener { goToNextQuestion() }

        previousButton.setOnClickListener { onBackPressed() }
        // The list is refilled from backlogQuestions on every open, so it reflects the interview
        // at the moment of the tap, not at creation.
        previousSelectButton.setOnClickListener {
            questionListAdapter.items.clear()
            questionListAdapter.items.addAll(viewModel.backlogQuestions)
            questionListAdapter.notifyDataSetChanged()
            popupWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
        }

        setSupportActionBar(toolbar)
        mainTitle.text = getSharedTitleSpan()

        // Null or blank messages are skipped. The snackbar allows up to six lines of text, and
        // either its action glyph or a tap anywhere on it dismisses it before the long timeout
        // ends.
        viewModel.validationErrorEvent.observe(this) { message ->
            if (!message.isNullOrBlank()) {
                val snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                snackbar.setAction(androidx.core.text.HtmlCompat.fromHtml("&#x2716;", 0)) {
                    snackbar.dismiss()
                }
                snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_white))
                snackbar.view.setOnClickListener { snackbar.dismiss() }
                (snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView).setMaxLines(6)
                snackbar.show()
            }
        }
        
        // Fatal error: the dialog cannot be cancelled, and OK finishes the activity. A null
        // message shows as empty text.
        viewModel.messageEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply {
                    title(R.string.common_error)
                    message(it ?: "")
                }
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    finish()
                }
                .create()

            dialog.show()
        }
        
        // Recoverable error with three ways out. Save stops recording. Postpone opens the comment
        // dialog in its non-cancelable form (isSuspend false). Delete stops the interview service
        // and closes the screen.
        viewModel.infoEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply {
                    title(R.string.common_error)
                    message(getString(R.string.survey_recoverable_error, it ?: ""))
                }
                .setCancelable(false)
                .setNegativeButton(R.string.common_save) { _, _ ->
                    viewModel.stopRecording()
                }
                .setNeutralButton(R.string.common_postpone) { _, _ ->
                    showPostponeCommentDialog(false)
                }
                .setPositiveButton(R.string.common_delete) { _, _ ->
                    viewModel.stopInterviewService()
                    finish()
                }
                .create()

            dialog.show()
        }
        
        // Informational only; OK just closes the dialog.
        viewModel.hintEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply { message(it) }
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->

                }
                .create()

            dialog.show()
        }
        
        // A null payload is ignored. Otherwise the cleanup screen receives the postprocessing
        // result, and its outcome returns through cleanupLauncher.
        viewModel.postprocessingEvent.observe(this) {
            it?.let {
                val intent = Intent(this, CleanupActivity::class.java)
                intent.putExtra("com.talrora.app.PostprocessingResult", it)
                cleanupLauncher.launch(intent)
            }
        }
        
        // Starts the finish screen with the exit message, interview id and test flag. It then
        // returns RESULT_OK with the restart flag to the activity that started this one.
        viewModel.finishResultEvent.observe(this) {
            it?.let {
                val intent = Intent(this, FinishSurveyActivity::class.java)
                intent.putExtra("com.talrora.app.FinishMessage", it.exitMessage)
                intent.putExtra("com.talrora.app.Interview", it.interviewId)
                intent.putExtra("com.talrora.app.TestMode", it.isTesting)
                startActivity(intent)
                val result = Intent()
                result.putExtra("com.talrora.app.RestartAfterExit", it.restartAfterExit)
                // The result must be set before finish so that the caller receives it.
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
        
        viewModel.currentQuestionEvent.observe(this) { fragment ->
            
            if (viewModel.isInterviewOpen) {
                // The warning is only ever made visible here, never hidden. Once an event arrives
                // while the interview is open, it stays for the life of the activity.
                testModeWarning.visibility = View.VISIBLE
            }

            fragment?.let {
                questionFragment = fragment

                // Every new question starts with the question panel collapsed.
                expandableLayoutQuestion.setExpanded(false)

                // Picks the panel mode from the question type. Information and welcome screens may
                // go full screen and hide the answer frame. Text, email, numeric, date-time,
                // rating and slider questions may go full screen with the answer frame still
                // shown. Every other type disables full screen. The bottom gap is read from tablet
                // or phone dimensions, depending on the setting.
                when(viewModel.currentQuestion?.type) {
                    QuestionType.Information, QuestionType.WelcomeScreen -> {
                        expandableLayoutQuestion.setFullScreenAllowed(true)
                        val fullScreenGap = if (viewModel.settings.isTablet) {
                            resources.getDimensionPixelSize(R.dimen.info_question_bottom_gap_tablet)
                        } else {
                            resources.getDimensionPixelSize(R.dimen.info_question_bottom_gap)
                        }
                        expandableLayoutQuestion.fullScreenGap = fullScreenGap
                        answerFrame.visibility = View.GONE
                    }
                    QuestionType.Text, QuestionType.Email, QuestionType.Numeric, QuestionType.DateTime, QuestionType.Rating, QuestionType.Slider -> {
                        expandableLayoutQuestion.setFullScreenAllowed(true)
                        val fullScreenGap = if (viewModel.settings.isTablet) {
                            resources.getDimensionPixelSize(R.dimen.simple_question_bottom_gap_tablet)
                        } else {
                            resources.getDimensionPixelSize(R.dimen.simple_question_bottom_gap)
                        }
                        expandableLayoutQuestion.fullScreenGap = fullScreenGap
                        answerFrame.visibility = View.VISIBLE
                    }
                    else -> {
                        expandableLayoutQuestion.setFullScreenAllowed(false)
                        answerFrame.visibility = View.VISIBLE
                    }
                }

                // A detach followed by an attach in one transaction tears down and rebuilds the
                // fragment's view, so a fragment instance already in the frame is redrawn.
                // executePendingTransactions applies the change at once, so hiding the keyboard
                // and scrolling to the top act on the new question's views.
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.answerFrame, fragment)
                fragmentTransaction.detach(fragment)
                fragmentTransaction.attach(fragment)
                fragmentTransaction.show(fragment)
                fragmentTransaction.commit()
                supportFragmentManager.executePendingTransactions()

                inputMethodManager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)

                expandableContent.scrollTo(0, 0)
            }
        }
        
        // Bottom-bar visibility and enabled states are set only in onPrepareOptionsMenu.
        // Rebuilding the menu here is how view model changes reach them.
        viewModel.refreshEvent.observe(this) {
            invalidateOptionsMenu()
        }

        // The pair's first value is the show-map flag and its second the require-location flag.
        // The current screen orientation is passed along, and the capability-test flag is always
        // false from this path.
        viewModel.finishStateEvent.observe(this) {
            val intent = Intent(this, MapActivity::class.java)
            intent.putExtra("com.talrora.app.ShowMap", it.first)
            intent.putExtra("com.talrora.app.RequireLocation", it.second)
            intent.putExtra("com.talrora.app.ScreenOrientation", viewModel.screenOrientation)
            intent.putExtra("com.talrora.app.CapabilityTest", false)
            mapLauncher.launch(intent)
        }
        // Two confirmations stand between the user and continuing without audio. Only pressing
        // continue in both dialogs advances the question; cancel in either one stops recording.
        viewModel.completionEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply { message(R.string.survey_mic_not_available) }
                .setCancelable(false)
                .setPositiveButton(R.string.common_continue_anyway) { _, _ ->
                    Logger.log("User decided to continue survey without audio recordings. Showing second warning.")
                    val dialog2 = AlertDialog.Builder(this)
                        .apply {
                            title(R.string.common_attention)
                            message(R.string.survey_continue_without_mic)
                        }
                        .setCancelable(false)
                        .setPositiveButton(R.string.common_continue_anyway) { _, _ ->
                            Logger.log("User finally decided to continue survey without audio recordings. Closing warning.")
                            viewModel.advanceQuestion()
                        }
                        .setNegativeButton(R.string.common_cancel) { _, _ ->
                            Logger.log("User decided not to run survey without audio recordings.")
                            viewModel.stopRecording()
                        }
                        .create()

                    dialog2.show()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    Logger.log("User decided not to run survey without audio recordings.")
                    viewModel.stopRecording()
                }
                .create()
                
            dialog.show()
        }
        // The flag is set before the dialog appears, so repeated events show a single warning
        // until isPhoneCallRecording is cleared elsewhere.
        viewModel.recordingEvent.observe(this) {
            if (!viewModel.isPhoneCallRecording) {
                viewModel.isPhoneCallRecording = true
                val dialog = AlertDialog.Builder(this)
                    .apply {
                        title(R.string.common_attention)
                        message(R.string.survey_mic_was_intercepted)
                    }
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ -> Logger.log("User was notified that mic was intercepted by phone call.") }
                    .create()

                dialog.show()
            }
        }
        // Closes the screen with a slide animation. overridePendingTransition must follow finish
        // to apply to this exit.
        viewModel.validationEvent.observe(this) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        // Cancelable confirmation. Confirming saves null as the signature and clears the displayed
        // image.
        viewModel.resetEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply {
                    title(R.string.common_attention)
                    message(R.string.survey_remove_signature)
                }
                .setPositiveButton(R.string.common_delete_survey) { _, _ ->
                    Logger.log("Interviewer decided to remove respondent's signature and confirmed it.")
                    viewModel.saveSignature(null)
                    viewModel.clearImage()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .create()

            dialog.show()
        }
        // Portrait and landscape follow the sensor within that orientation; any other value
        // removes the orientation lock.
        viewModel.orientationEvent.observe(this) { orientation ->
            val screenOrientation = when (orientation) {
                ScreenOrientation.Portrait -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
                ScreenOrientation.Landscape -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                else -> {
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }
            requestedOrientation = screenOrientation
        }
        // Keep-screen-on is dropped while this dialog waits, so the device may sleep. Resuming
        // resets the inactivity timer, resumes the survey and restores the flag that was added at
        // the end of onCreate.
        viewModel.inactivityEvent.observe(this) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val dialog = AlertDialog.Builder(this)
                .apply {
                    title(R.string.survey_inactivity_title)
                    message(R.string.survey_inactivity_description)
                }
                .setCancelable(false)
                .setPositiveButton(R.string.survey_resume_button) { _, _ ->
                    Logger.info("Resuming survey after inactivity.")
                    viewModel.resetInactivityTimer()
                    viewModel.resumeSurvey()
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                .create()

            dialog.show()
        }
        // Warning only; OK performs no navigation.
        viewModel.navigateBackEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply {
                    title(R.string.common_attention)
                    message(R.string.location_spoofing_detected)
                }
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->

                }
                .create()

            dialog.show()
        }
        // Confirmation before submitting. Yes advances with true, and no leaves the question in
        // place. exitEvent below does the same with different text.
        viewModel.nextEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply { message(R.string.survey_confirm_ranking_submit) }
                .setCancelable(false)
                .setPositiveButton(R.string.common_yes) { _, _ ->
                    viewModel.advanceQuestion(true)
                }
                .setNegativeButton(R.string.common_no) { _, _ ->

                }
                .create()

            dialog.show()
        }
        viewModel.exitEvent.observe(this) {
            val dialog = AlertDialog.Builder(this)
                .apply { message(R.string.survey_confirm_slider_submit) }
                .setCancelable(false)
                .setPositiveButton(R.string.common_yes) { _, _ ->
                    viewModel.advanceQuestion(true)
                }
                .setNegativeButton(R.string.common_no) { _, _ ->

                }
                .create()

            dialog.show()
        }

        // Opens the full information text in a dialog that can be dismissed normally.
        informationText.setOnClickListener {
            val dialog = AlertDialog.Builder(this)
                .apply { message(informationText.text) }
                .create()
            dialog.show()
        }
        attachButton.setOnClickListener { openAttachmentPicker() }
        signatureButton.setOnClickListener { openSignature() }
        quitDemonstrateButton.setOnClickListener { toggleQuestionPanel() }

        // Added once here. Only the inactivity dialog clears it and then restores it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
    }

    /**
     * Inflates the tablet or phone menu to match the layout chosen in bindViews. It keeps the
     * three items for onPrepareOptionsMenu, which uses safe calls because an item missing from the
     * menu is null.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        
        if (viewModel.settings.isTablet) {
            menuInflater.inflate(R.menu.survey_activity_tablet, menu)
        } else {
            menuInflater.inflate(R.menu.survey_activity, menu)
        }
        
        microphoneMenuItem = menu.findItem(R.id.action_microphone)
        nextMenuItem = menu.findItem(R.id.action_next)
        demonstrateMenuItem = menu.findItem(R.id.action_demonstrate)
        // A custom action view does not pass its clicks to the menu on its own, so the click is
        // routed to onOptionsItemSelected by hand.
        nextMenuItem?.let { menuItem ->
            menuItem.setActionView(
                if (viewModel.settings.isTablet) R.layout.menu_next_tablet else R.layout.menu_next)
            menuItem.actionView.setOnClickListener {
                onOptionsItemSelected(menuItem)
            }
        }

        // Show icons in the overflow menu
        if (menu.javaClass.simpleName == "MenuBuilder") {
            // The class-name check limits this reflective call to the menu class that declares the
            // hidden method. Other Menu implementations keep their default behavior.
            val m = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
            m.isAccessible = true
            m.invoke(menu, true)
        }

        return true
    }

    /**
     * Only the first down event of a back press is consumed and routed to onBackPressed; repeated
     * events fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Always returns true, so every item, unknown ids included, counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_font_size -> {
                
                // A new popup is built on every selection of this item and shown at the center of
                // the activity root.
                val sizeBinding = PopupTextSizeSelectorBinding.inflate(layoutInflater)
                val popupWindow = PopupWindow(sizeBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindow.isOutsideTouchable = true
                popupWindow.isFocusable = true

                sizeBinding.root.setOnClickListener {
                    popupWindow.dismiss()
                }

                // The range 0 to count−1 maps each seek bar position to one TextSize entry by
                // index; with four sizes, the positions are 0 to 3. The loop selects the entry
                // whose size equals the current text size state. If none matches, the bar stays at
                // 0 and the title keeps its inflated text.
                sizeBinding.textSizeSeekBar.setMax(TextSize.values().size - 1)
                run {
                    var i = 0
                    val len = TextSize.values().size
                    while (i < len) {
                        val value = TextSize.values()[i]
                        if (viewModel.textSizeState.get() == value.size) {
                            sizeBinding.textSizeSeekBar.setProgress(i)
                            sizeBinding.textSizeTitle.text = value.title
                            break
                        }
                        i++
                    }
                }

                // The listener is attached after the initial setProgress, so opening the popup
                // does not call setTextSize by itself. Each later move applies the new size at
                // once.
                sizeBinding.textSizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        val textSize = TextSize.values()[progress]
                        sizeBinding.textSizeTitle.text = textSize.title
                        viewModel.setTextSize(textSize)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {

                    }
                })
                popupWindow.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
            }
            R.id.action_next -> goToNextQuestion()
            R.id.action_demonstrate -> toggleQuestionPanel()
        }
        return true
    }

    /**
     * Any touch or key on the activity restarts the inactivity countdown that leads to
     * inactivityEvent.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        viewModel.resetInactivityTimer()
    }
    
    /**
     * Runs on every invalidateOptionsMenu and syncs the bar buttons and menu items with the view
     * model's flags. If the menu is prepared while the lateinit views are unset, the catch below
     * returns true without changing anything.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        
        try {
            cancelButtonView?.setVisibility(if (viewModel.isRecordingOrPaused) View.VISIBLE else View.GONE)
            // Locked mode hides every navigation button except the quit button, which appears only
            // in that mode.
            previousButton.setVisibility(if (viewModel.isSurveyComplete && !viewModel.isLockedState) View.VISIBLE else View.INVISIBLE)
            previousSelectButton.setVisibility(if (viewModel.isSurveyComplete && !viewModel.isLockedState) View.VISIBLE else View.INVISIBLE)
            signatureButton.setVisibility(if (viewModel.isSignatureEnabled && !viewModel.isLockedState) View.VISIBLE else View.INVISIBLE)
            attachButton.setVisibility(if (viewModel.hasAttachmentsEnabled && !viewModel.isLockedState) View.VISIBLE else View.INVISIBLE)
            nextButton.setVisibility(if (!viewModel.isLockedState) View.VISIBLE else View.INVISIBLE)
            quitDemonstrateButton.setVisibility(if (viewModel.isLockedState) View.VISIBLE else View.INVISIBLE)
            microphoneMenuItem?.isVisible = viewModel.isAutoAnswerEnabled

            // Each separator sits between two neighbours and shows when either of them shows. For
            // example, with only the next button visible, just the right separator appears.
            leftSeparator.visibility = 
                    if (previousButton.visibility == View.VISIBLE || signatureButton.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
            middleSeparator.visibility =
                    if (signatureButton.visibility == View.VISIBLE || attachButton.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
            rightSeparator.visibility =
                    if (attachButton.visibility == View.VISIBLE || nextButton.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE

            // The buttons stay in place but do not respond until the view model reports the
            // question ready.
            previousButton.isEnabled = viewModel.isQuestionReadyState
            previousSelectButton.isEnabled = viewModel.isQuestionReadyState
            nextButton.isEnabled = viewModel.isQuestionReadyState
            attachButton.isEnabled = viewModel.isQuestionReadyState
            signatureButton.isEnabled = viewModel.isQuestionReadyState

            nextMenuItem?.setEnabled(viewModel.isQuestionReadyState)
            cancelButtonView?.isEnabled = viewModel.isQuestionReadyState
            
            val question = viewModel.currentQuestion
            
            // A null result from validateSignature counts as valid. The badge is then green and
            // shows a check mark only when a signature file exists. With no current question, both
            // badges are red.
            if (question != null && QuestionValidator.validateSignature(question) == null) {
                signatureStatus.background = greenDrawable
                if (question.signatureFileName != null) {
                    signatureStatus.text = "✔"
                } else {
                    signatureStatus.text = ""
                }
            } else {
                signatureStatus.background = redDrawable
                signatureStatus.text = ""
            }
            
            // The number comes from the view model's image selection, while the color follows the
            // current question's attachment validation.
            attachmentsCount.text = "${viewModel.selectedImageCount}" 
            if (question != null && QuestionValidator.validateAttachments(question) == null) {
                attachmentsCount.background = greenDrawable
            } else {
                attachmentsCount.background = redDrawable
            }
            
            // When there is no current question, the demonstrate item keeps its previous
            // visibility.
            if (question != null) {
                demonstrateMenuItem?.isVisible =
                        question.type == QuestionType.SingleChoice
                                || question.type == QuestionType.MultipleChoice
                                || question.type == QuestionType.ClickTest_Text
                                || question.type == QuestionType.Dropdown_SingleChoice
                                || question.type == QuestionType.Dropdown_MultipleChoice
                                || question.type == QuestionType.Table_Text
                                || question.type == QuestionType.Table_Numeric
                                || question.type == QuestionType.GrouppingAndRanking
                                || question.type == QuestionType.Table_SingleChoice
                                || question.type == QuestionType.Table_MultipleChoice
                                || question.type == QuestionType.Table_Rating
                                || question.type == QuestionType.Ranking
            }
            
        } catch (exc: UninitializedPropertyAccessException) {
            // Views are not bound yet
        }

        return true
    }

    /**
     * Activity pause and resume are mirrored into the survey state through the view model.
     */
    override fun onPause() {
        super.onPause()
        viewModel.pauseSurvey()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeSurvey()
    }

    /**
     * The platform calls this only for configuration changes the activity handles itself. The
     * current fragment then rebinds its UI without being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.currentFragment?.onBindUi()
    }

    /**
     * Locked mode takes priority, and back then only leaves it. Otherwise back submits a null
     * answer when isSurveyComplete is true and does nothing when it is false. The previous button
     * also routes here.
     */
    override fun onBackPressed() {
        if (viewModel.isLockedState) {
            toggleQuestionPanel()
            return
        }
        
        if (viewModel.isSurveyComplete) {
            viewModel.submitAnswer(null)
        }
    }
    
    /**
     * Both layouts expose the same view ids, so the fields are filled in the same way. Only the
     * layout differs, along with the binding variable that receives the view model.
     */
    private fun bindViews() {
        if (viewModel.settings.isTablet) {
            binding = androidx.databinding.DataBindingUtil.setContentView<ActivitySurveyTabletBinding>(this, R.layout.activity_survey_tablet)
                    .also { binding ->
                binding.setViewModel(viewModel)
                answerFrame = binding.answerFrame
                answerFrameDivider = binding.answerFrameDivider
                middleSeparator = binding.middleSeparator
                leftSeparator = binding.leftSeparator
                rightSeparator = binding.rightSeparator
                appBarLayout = binding.appBarLayout
                toolbar = binding.toolbar
                mainTitle = binding.mainTitle
                bottomBar = binding.bottomBar
                expandableLayoutQuestion = binding.expandableLayoutQuestion
                expandableContent = binding.expandableContent
                testModeWarning = binding.testModeWarning
                signatureStatus = binding.textViewSignatureStatus
                attachmentsCount = binding.textViewAttachmentsCount
                informationText = binding.textViewInformationText
                cancelButton = binding.buttonCancel
                nextButton = binding.buttonNext
                previousButton = binding.buttonPrevious
                previousSelectButton = binding.buttonPreviousSelect
                attachButton = binding.buttonAttach
                signatureButton = binding.buttonSignature
                quitDemonstrateButton = binding.buttonQuitDemonstrate
            }
        } else {
            binding = androidx.databinding.DataBindingUtil.setContentView<ActivitySurveyBinding>(this, R.layout.activity_survey)
                    .also { binding ->
                binding.setPresenter(viewModel)
                answerFrame = binding.answerFrame
                answerFrameDivider = binding.answerFrameDivider
                middleSeparator = binding.middleSeparator
                leftSeparator = binding.leftSeparator
                rightSeparator = binding.rightSeparator
                appBarLayout = binding.appBarLayout
                toolbar = binding.toolbar
                mainTitle = binding.mainTitle
                bottomBar = binding.bottomBar
                expandableLayoutQuestion = binding.expandableLayoutQuestion
                expandableContent = binding.expandableContent
                testModeWarning = binding.testModeWarning
                signatureStatus = binding.textViewSignatureStatus
                attachmentsCount = binding.textViewAttachmentsCount
                informationText = binding.textViewInformationText
                cancelButton = binding.buttonCancel
                nextButton = binding.buttonNext
                previousButton = binding.buttonPrevious
                previousSelectButton = binding.buttonPreviousSelect
                attachButton = binding.buttonAttach
                signatureButton = binding.buttonSignature
                quitDemonstrateButton = binding.buttonQuitDemonstrate
            }
        }
    }
    
    /**
     * The keyboard is hidden before advancing so that it does not stay over the next question.
     */
    private fun goToNextQuestion() {
        inputMethodManager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
        viewModel.advanceQuestion()
    }
    
    /**
     * The current question's signature file name decides the path. An existing signature is opened
     * as an image from app storage; otherwise a drawing dialog is offered.
     */
    private fun openSignature() {
        val imageUrl = viewModel.currentQuestion?.signatureFileName
        if (imageUrl != null) {
            val file = File(filesDir, imageUrl)
            viewModel.setImage(Uri.fromFile(file))
        } else {
            
            val signatureView = SignatureView(this)
            // Done paints the bitmap background white before saving, so the stored image has white
            // behind the strokes rather than the on-screen background color set below. Cancel only
            // closes the dialog.
            val dialog = AlertDialog.Builder(this).run {
                message(R.string.survey_please_sign)
                setView(signatureView)
                setCancelable(false)
                setPositiveButton(R.string.common_done) { _, _ ->
                    signatureView.setBitmapBackgroundColor(Color.WHITE)
                    viewModel.saveSignature(signatureView.getBitmap(), Color.WHITE)
                }
                setNegativeButton(R.string.common_cancel) { _, _ ->

                }
                setNeutralButton(R.string.common_clear) { _, _ ->

                }
                create()
            }
            // The dialog's window and buttons exist only after show, so the window size and the
            // neutral button's listener are set afterwards.
            dialog.show()
            val window = dialog.getWindow()
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The drawing area is 350 dp tall with 8 dp side margins, converted to pixels for the
            // current density.
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(350, resources))
            layoutParams.setMargins(DimensionUtils.dpToPx(8, resources), 0, DimensionUtils.dpToPx(8, resources), 0)
            signatureView.layoutParams = layoutParams
            val signatureBackground = Color.parseColor("#F4F4F4")
            signatureView.setBackgroundColor(signatureBackground)

            // Clearing must not close the dialog
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                signatureView.clear()
            }
        }
    }
    
    /**
     * Switches locked mode. Unlocking restores the question panel, app bar, divider and the saved
     * layout params. Locking hides them and pins the answer frame between the parent top and the
     * bottom bar with a zero height, so the constraints decide its size. Both directions update
     * the view model's flag and call onClear on the current fragment.
     */
    private fun toggleQuestionPanel() {
        if (viewModel.isLockedState) {
            expandableLayoutQuestion.setVisibility(View.VISIBLE)
            appBarLayout.setVisibility(View.VISIBLE)
            answerFrameDivider.setVisibility(View.VISIBLE)
            answerFrame.setLayoutParams(answerFrameLayoutParams)
            viewModel.setLocked(false)
            questionFragment?.onClear()
        } else {
            expandableLayoutQuestion.setVisibility(View.INVISIBLE)
            appBarLayout.setVisibility(View.INVISIBLE)
            answerFrameDivider.setVisibility(View.INVISIBLE)
            val p = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            p.topToTop = ConstraintSet.PARENT_ID
            p.bottomToTop = bottomBar.id
            answerFrame.setLayoutParams(p)
            viewModel.setLocked(true)
            questionFragment?.onClear()
        }
    }
    
    /**
     * The attachment limits come from the current question and may be null. The picker opens with
     * the current selection and count text, and offers the camera and gallery only while
     * isSurveyStarted is false.
     */
    private fun openAttachmentPicker() {
        val config = ImagePickerResult.PickerConfig()
            .minimalAttachmentsCount(viewModel.currentQuestion?.minimalAttachmentsCount)
            .maximalAttachmentsCount(viewModel.currentQuestion?.maximalAttachmentsCount)
            .title("SurveyStudio")
            .titleColor(R.color.text_black)
            .doneText(getString(R.string.common_done))
            .hintText(getString(R.string.survey_select_images))
            .closeIcon(R.drawable.ic_cancel)
            .photoIcon(R.drawable.ic_photo)
            .selectedImages(viewModel.selectedImages)
            .attachmentCountText(viewModel.getAttachmentCountText(resources))
            .showCamera(!viewModel.isSurveyStarted)
            .showGallery(!viewModel.isSurveyStarted)
            .build()

        val intent = ImagePickerResult.createIntent(this, config)

        attachmentLauncher.launch(intent)
    }

    /**
     * The two flags choose the dialog. Paused and uploading offers finish, postpone and cancel.
     * Paused alone offers finish and cancel. Uploading alone offers postpone and cancel. When
     * neither flag is set, no dialog appears. Every cancel button sets the question ready again.
     */
    private fun showCancelOrSuspendDialog() {
        val isPaused = viewModel.isPaused
        val isUploading = viewModel.isUploading

        if (isPaused && isUploading) {
            val dialog = AlertDialog.Builder(this).run {
                message(R.string.survey_cancel_or_suspend_question)
                setCancelable(false)
                setNegativeButton(R.string.common_finish) { _, _ ->
                    viewModel.stopRecording()
                }
                setPositiveButton(R.string.common_postpone) { _, _ ->
                    showPostponeCommentDialog()
                }
                setNeutralButton(R.string.common_cancel) { _, _ ->
                    viewModel.setQuestionReady(true)
                }

                create()
            }

            dialog.show()
        } else if (isPaused && !isUploading){
            val dialog = AlertDialog.Builder(this)
                .apply { message(R.string.survey_cancel_question) }
                .setCancelable(false)
                .setPositiveButton(R.string.common_finish) { _, _ ->
                    viewModel.stopRecording()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    viewModel.setQuestionReady(true)
                }
                .create()

            dialog.show()
        } else if (!isPaused && isUploading){
            val dialog = AlertDialog.Builder(this)
                .apply { message(R.string.survey_suspend_question) }
                .setCancelable(false)
                .setPositiveButton(R.string.common_postpone) { _, _ ->
                    showPostponeCommentDialog()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    viewModel.setQuestionReady(true)
                }
                .create()

            dialog.show()
        }
    }

    /**
     * With isSuspend true, the dialog can be dismissed and has a cancel button that sets the
     * question ready. With false, it has neither.
     */
    private fun showPostponeCommentDialog(isSuspend: Boolean = true) {
        val editText = EditText(this)
        
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this).apply {
            setTitle(R.string.survey_suspend_set_comment)
            setView(editText)
            setCancelable(isSuspend)
            // Placeholder listener so that the button is created; the real handler replaces it
            // after show.
            setPositiveButton(R.string.common_postpone, { _, _ -> })
            if (isSuspend) {
                setNegativeButton(R.string.common_cancel) { _, _ -> viewModel.setQuestionReady(true) }
            }
        }

        val dialog = dialogBuilder.show()

        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(DimensionUtils.dpToPx(24, resources), 0, DimensionUtils.dpToPx(24, resources), 0)
        editText.layoutParams = layoutParams
        editText.requestFocus()

        // Keeps the dialog open until a comment is entered
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Input that is only whitespace counts as empty and puts an error on the field. A
            // valid comment goes to finishRecording, and only then is the dialog dismissed.
            if (editText.text.toString().isBlank()) {
                editText.error = getString(R.string.common_error_empty_input)
            } else {
                viewModel.finishRecording(editText.text.toString())
                dialog.dismiss()
            }
        }
    }
    
}
