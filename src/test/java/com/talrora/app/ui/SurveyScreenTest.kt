package com.talrora.app.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import org.robolectric.shadows.ShadowCamera
import androidx.databinding.DataBindingUtil
import app.databinding.ActivitySurveyBinding
import app.viewmodel.awaitValue
import com.talrora.common.enums.TextSize
import settings.ISettingsManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talrora.app.R
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.widgets.gallerypicker.ui.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import picker.ImagePickerActivity
import signature.SignatureView
import java.io.File
import java.time.Duration

/**
 * Each question type on the survey screen as it runs a project from filesDir through the
 * interview service: the answer given on the screen is the one the finished interview saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SurveyScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun survey(vararg questions: String): SurveyActivity {
        val key = "QS-1"
        File(app.filesDir, "$key/data.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"recording_mode": 0, "gps_mode": 0, "geocoder_mode": 0, "questions": [${questions.joinToString()}]}""")
        DI.global.direct.instance<IDataContext>().projectDao.insert(Project().apply { id = 7; uniqueKey = key; title = "Screens" })
        return openSurvey(key)
    }

    private fun q(number: Int, type: Int, text: String, extra: String = "") =
        """{"number": $number, "order_idx": $number, "type": $type, "text": "$text", "comment": "",
            "columns": [], "rows": [], "actions_beforeshow": [], "actions_afteranswer": [] $extra}"""

    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(type) } }

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun <T : View> SurveyActivity.answerView(id: Int): T = answerRoot().findViewById(id)

    private fun Interview.answers(number: Long) = questions.single { it.questionNumber == number }.answers

    private fun choices(vararg columns: String) = ", \"columns\": [" + columns.mapIndexed { i, c ->
        val (code, text) = c.split(":", limit = 2)
        """{"code": $code, "text": "$text", "order_idx": $i}"""
    }.joinToString() + "]"

    /** Draws a stroke on the signature pad of [this] dialog. */
    private fun AlertDialog.sign(): AlertDialog {
        val pad = window!!.decorView.find(SignatureView::class.java)!!
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 90f, 20f, 0))
        return this
    }

    private fun SurveyActivity.surveyBinding() =
        DataBindingUtil.getBinding<ActivitySurveyBinding>(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    @Test
    fun aWelcomeScreenShowsNoAnswerFieldAndTypedTextIsSavedAndShownAgainOnReturn() {
        val activity = survey(q(1, 12, "Welcome to the tea survey"), q(2, 2, "Your name?"), q(3, 1, "Thanks"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.answerFrame).visibility)
        assertEquals("Welcome to the tea survey", activity.findViewById<TextView>(R.id.text_view_question).text.toString().trim())
        activity.next()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.answerFrame).visibility)
        activity.shown(EditText::class.java).single().setText("Anna")
        activity.next()
        activity.findViewById<View>(R.id.buttonPrevious).performClick()
        idle()
        assertEquals("Anna", activity.shown(EditText::class.java).single().text.toString())
        activity.next()
        activity.next()

        assertEquals("Anna", activity.savedInterview().answers(2).single { it.isChecked }.valueTxt)
    }

    @Test
    fun anEmailIsTakenOnlyWhenItLooksLikeOne() {
        val activity = survey(q(1, 19, "Your e-mail?"), q(2, 1, "Thanks"))
        activity.shown(EditText::class.java).single().setText("anna@tea")
        activity.next()
        assertEquals(activity.getString(R.string.validation_error_wrong_email),
            activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
        assertEquals("Your e-mail?", activity.findViewById<TextView>(R.id.text_view_question).text.toString().trim())

        activity.shown(EditText::class.java).single().setText("anna@tea.org")
        activity.next()
        activity.next()

        assertEquals("anna@tea.org", activity.savedInterview().answers(1).single { it.isChecked }.valueTxt)
    }

    @Test
    fun numbersKeepTheirDigitLimitsAndAreSaved() {
        val activity = survey(q(1, 3, "How many cups?", ", \"allow_fractional_numbers\": true"), q(2, 1, "Thanks"))
        val number = activity.shown(EditText::class.java).single()
        repeat(12) { number.append("9") }
        ".123456".forEach { number.append(it.toString()) }
        assertEquals("9999999999.12345", number.text.toString())
        number.setText("12.5")
        activity.next()
        activity.next()

        assertEquals("12.5", activity.savedInterview().answers(1).single { it.isChecked }.valueNum!!.toPlainString())
    }

    @Test
    fun aDateAndTimeArePickedInTheirDialogsAndSaved() {
        val activity = survey(q(1, 21, "When did you last drink tea?", ", \"use_date_picker\": true, \"use_time_picker\": true"), q(2, 1, "Thanks"))
        val field = activity.shown(EditText::class.java).single()
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(2024, 2, 5)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(14, 30)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("05.03.2024 14:30", field.text.toString())
        activity.next()
        activity.next()

        assertEquals("05.03.2024 14:30", activity.savedInterview().answers(1).single { it.isChecked }.valueTxt)
    }

    @Test
    fun ratingAndSliderAreSavedAndAnUntouchedSliderAsksFirst() {
        val activity = survey(
            q(1, 14, "Rate it", ", \"answer_number_from\": 1, \"answer_number_to\": 5, \"icon\": 1"),
            q(2, 20, "How hot?", ", \"answer_number_from\": 0, \"answer_number_to\": 100, \"step\": 1, \"default_value\": \"60\""),
            q(3, 1, "Thanks"))
        (activity.shown(ImageView::class.java)[3].parent as View).performClick()
        activity.next()

        activity.next()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.survey_confirm_slider_submit), shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        activity.next()

        val interview = activity.savedInterview()
        assertEquals(4, interview.answers(1).single { it.isChecked }.valueNum!!.toInt())
        assertEquals(60, interview.answers(2).single { it.isChecked }.valueNum!!.toInt())
    }

    @Test
    fun aPhotoFromThePickersCameraAndASignatureAreSavedWithTheQuestion() {
        val activity = survey(q(1, 1, "Show us your tea", ", \"enable_attachments\": true, \"enable_signature_attachment\": true"), q(2, 1, "Thanks"))
        activity.findViewById<View>(R.id.buttonAttach).performClick()
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()
        picker.window.decorView.find(FloatingActionButton::class.java)!!.performClick()
        val cameraIntent = shadowOf(picker).nextStartedActivityForResult.intent
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val camera = Robolectric.buildActivity(CameraActivity::class.java, cameraIntent).setup().get()
        camera.findViewById<View>(R.id.button_capture).performClick()
        assertFalse(camera.isFinishing)
        // The device's camera hands over the JPEG (the stand-in camera gives no data).
        val jpeg = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        camera.onPictureTaken(jpeg.toByteArray(), null)
        assertTrue(camera.isFinishing)
        val photo = File(cameraIntent.getStringExtra("output")!!).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(50 to 100, photo.width to photo.height)
        shadowOf(picker).receiveResult(cameraIntent, shadowOf(camera).resultCode, null)
        val toolbar = picker.window.decorView.find(Toolbar::class.java)!!
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        assertTrue(picker.isFinishing)
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idle()
        assertEquals("1", activity.findViewById<TextView>(R.id.textViewAttachmentsCount).text.toString())

        activity.findViewById<View>(R.id.buttonSignature).performClick()
        ShadowAlertDialog.getLatestAlertDialog().sign().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        activity.next()
        activity.next()

        val question = activity.savedInterview().questions.single { it.questionNumber == 1L }
        assertEquals(1, question.attachments.size)
        assertTrue(File(app.filesDir, question.signatureFileName!!).exists())
    }

    @Test
    fun theCameraScreenReportsADeviceWithoutACamera() {
        val camera = Robolectric.buildActivity(CameraActivity::class.java, Intent().putExtra("output", File(app.filesDir, "p.jpg").path)).setup().get()
        assertTrue(camera.isFinishing)
        assertEquals(42, shadowOf(camera).resultCode)
    }

    @Test
    fun theQuestionImageOpensInTheImagePanelAndATapClosesIt() {
        File(app.filesDir, "QS-1/images/cup.png").apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = survey(q(1, 1, "Is this your cup?", ", \"image_file_name\": \"cup.png\", \"image_placement\": 3"), q(2, 1, "Thanks"))
        val binding = activity.surveyBinding()
        val image = binding.questionText.findViewById<ImageView>(R.id.image_view)
        assertEquals(View.VISIBLE, image.visibility)
        val panel = binding.questionImage.parent as View
        assertEquals(View.GONE, panel.visibility)

        image.performClick()
        idle()
        assertEquals(View.VISIBLE, panel.visibility)
        awaitValue { binding.questionImage.drawable }
        binding.questionImage.performClick()
        idle()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun theChosenTextSizeAppliesToTheQuestionAndTheAnswerAndIsKept() {
        val activity = survey(q(1, 2, "Your name?"), q(2, 1, "Thanks"))
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_font_size, 0)
        val popup = shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<SeekBar>(R.id.textSizeSeekBar).progress = TextSize.TextSizeXL.ordinal
        idle()

        val sp = app.resources.displayMetrics.scaledDensity
        assertEquals(20f, activity.findViewById<TextView>(R.id.text_view_question).textSize / sp, 0.01f)
        assertEquals(20f, activity.shown(EditText::class.java).single().textSize / sp, 0.01f)
        assertEquals(20, DI.global.direct.instance<ISettingsManager>().textSize)
    }

    @Test
    fun theRespondentModeHidesTheQuestionAndTheButtonsUntilTheInterviewerQuits() {
        val activity = survey(q(1, 4, "Do you drink tea?", choices("1:Yes", "2:No")), q(2, 1, "Thanks"))
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_demonstrate, 0)
        idle()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.expandableLayoutQuestion).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.appBarLayout).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.buttonNext).visibility)
        val quit = activity.findViewById<View>(R.id.buttonQuitDemonstrate)
        assertEquals(View.VISIBLE, quit.visibility)

        quit.performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.expandableLayoutQuestion).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.buttonNext).visibility)
        assertEquals(View.INVISIBLE, quit.visibility)
    }

    @Test
    fun anUnansweredQuestionTakesItsAutoAnswerWhenTheTimeRunsOutButNotOnceTheInterviewerAnswers() {
        val auto = ", \"auto_answer_sec\": 3, \"auto_answer_code\": 2"
        val activity = survey(
            q(1, 4, "Do you drink tea?", choices("1:Yes", "2:No") + auto),
            q(2, 4, "Do you drink coffee?", choices("1:Yes", "2:No") + auto),
            q(3, 1, "Thanks"))
        idle(4)
        assertEquals("Do you drink coffee?", activity.findViewById<TextView>(R.id.text_view_question).text.toString().trim())
        activity.shown(RadioButton::class.java)[0].performClick()
        idle(4)
        assertEquals("Do you drink coffee?", activity.findViewById<TextView>(R.id.text_view_question).text.toString().trim())
        activity.next()
        activity.next()

        val interview = activity.savedInterview()
        assertEquals(listOf(2L), interview.answers(1).filter { it.isChecked }.map { it.code })
        assertEquals(listOf(1L), interview.answers(2).filter { it.isChecked }.map { it.code })
    }

    @Test
    fun aSavedSignatureShowsAgainAndIsRemovedOnlyAfterConfirming() {
        val activity = survey(q(1, 1, "Please sign", ", \"enable_signature_attachment\": true"), q(2, 1, "Thanks"))
        activity.findViewById<View>(R.id.buttonSignature).performClick()
        val pad = ShadowAlertDialog.getLatestAlertDialog().sign()
        pad.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        assertTrue(pad.isShowing)
        pad.sign().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val signature = app.filesDir.listFiles { file -> file.name.endsWith(".png") }!!.single()
        val status = activity.findViewById<TextView>(R.id.textViewSignatureStatus)
        assertEquals("✔", status.text.toString())

        activity.findViewById<View>(R.id.buttonSignature).performClick()
        idle()
        val panel = activity.surveyBinding().questionImage.parent as ViewGroup
        assertEquals(View.VISIBLE, panel.visibility)
        panel.getChildAt(1).performClick()
        idle()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.survey_remove_signature), shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(signature.exists())
        assertEquals(View.GONE, panel.visibility)
        assertEquals("", status.text.toString())
    }

    /** The device's image store with one JPEG, as the picker's gallery queries it. */
    class DeviceImages : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(5L, 1_700_000_000L)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun anImagePickedFromTheDeviceGalleryIsTheQuestionsAttachment() {
        Robolectric.buildContentProvider(DeviceImages::class.java).create(MediaStore.AUTHORITY)
        val activity = survey(q(1, 1, "Show us your tea", ", \"enable_attachments\": true"), q(2, 1, "Thanks"))
        activity.findViewById<View>(R.id.buttonAttach).performClick()
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()
        val gallery = picker.window.decorView.find(RecyclerView::class.java)!!
        awaitValue { gallery.getChildAt(0) }.performClick()
        val toolbar = picker.window.decorView.find(Toolbar::class.java)!!
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idle()

        assertEquals("1", activity.findViewById<TextView>(R.id.textViewAttachmentsCount).text.toString())
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5),
            (activity.supportFragmentManager.findFragmentById(R.id.answerFrame) as app.ui.question.BaseQuestionFragment).viewModel.selectedImages.single().uri)
    }
}
