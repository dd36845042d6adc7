package app.ui.question

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ranking.RankingAdapter
import app.survey.questions.ItemMoveListener
import com.talrora.app.R
import com.talrora.app.ui.SurveyActivity
import com.talrora.app.ui.answerRoot
import com.talrora.app.ui.next
import com.talrora.app.ui.openSurvey
import com.talrora.app.ui.savedInterview
import com.talrora.app.ui.shown
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.sufficientlysecure.htmltextview.HtmlTextView
import java.io.File
import java.time.Duration

/**
 * The choice, ranking, dropdown and table questions of the sample projects on the survey screen:
 * the answer given on the screen shows again when the question returns and is the one the
 * finished interview saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChoiceQuestionsTest {
    private companion object {
        const val THANKS = """{"number": 99, "order_idx": 99, "type": 1, "text": "Thank you!", "comment": "", "columns": [], "rows": [],
            "actions_beforeshow": [], "actions_afteranswer": []}"""
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The survey screen as the project details screen opens it, on the question [number] of the
     * stand-in server's sample [project] as the download leaves it (without its script and its
     * condition), followed by a closing information.
     */
    private fun survey(project: String, number: Int, edit: JSONObject.() -> Unit = {}): SurveyActivity {
        val data = JSONObject(File("stubs/server/data/projects/$project/data.json").readText())
        val all = data.getJSONArray("questions")
        data.put("questions", JSONArray((0 until all.length()).map { all.getJSONObject(it) }
            .filter { it.getInt("number") == number }.onEach { it.remove("condition"); it.edit() } + JSONObject(THANKS)))
        File(app.filesDir, "$project/data.json").apply { parentFile!!.mkdirs() }.writeText(data.toString())
        DI.global.direct.instance<IDataContext>().projectDao.insert(Project().apply { id = 1; uniqueKey = project; title = project })
        return openSurvey(project)
    }

    private fun idle(seconds: Long = 0, millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).plusMillis(millis))

    private fun SurveyActivity.previous() {
        findViewById<View>(R.id.buttonPrevious).performClick()
        idle()
    }

    /**
     * Next, then back to the question, where [shownAgain] checks the screen, and on to the end:
     * the interview the finished survey saved, as the finish screen gets it.
     */
    private fun SurveyActivity.answered(shownAgain: () -> Unit): Interview {
        next()
        previous()
        shownAgain()
        next()
        next()
        return savedInterview()
    }

    private fun Interview.checked(number: Long) = questions.single { it.questionNumber == number }.answers.filter { it.isChecked }

    /** Opens a row of the phone's choice table, as a tap on its header does. */
    private fun SurveyActivity.openRow(index: Int) {
        val root = answerRoot().findViewById<ViewGroup>(R.id.linearLayoutRoot)
        root.children.filter { it.getTag(R.id.key_view_type) == 0 }.toList()[index].performClick()
        idle(1)
    }

    /** A drag of [state] dropped at the end of [list], as the system delivers it (its constructor is hidden). */
    private fun drop(list: RecyclerView, state: Any) = listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP).forEach { action ->
        val obtain = DragEvent::class.java.declaredMethods.filter { it.name == "obtain" }.maxByOrNull { it.parameterCount }!!
        var floats = 0
        val args = obtain.parameterTypes.mapIndexed { i, type ->
            when {
                i == 0 -> action
                type == Float::class.javaPrimitiveType -> listOf(5f, 5000f, 0f, 0f)[floats++]
                type == Int::class.javaPrimitiveType -> 0
                type == Boolean::class.javaPrimitiveType -> false
                type == Any::class.java -> state
                else -> null
            }
        }
        list.dispatchDragEvent(obtain.invoke(null, *args.toTypedArray()) as DragEvent)
        idle()
    }

    @Test
    fun aSingleChoiceIsSavedAndShownAgain() {
        val activity = survey("TEA-001", 2)
        activity.shown(RadioButton::class.java)[1].performClick()
        val saved = activity.answered {
            assertTrue(activity.shown(RadioButton::class.java)[1].isChecked)
        }
        assertEquals(listOf(2L), saved.checked(2).map { it.code })
    }

    @Test
    fun aBlockingAnswerOfAMultipleChoiceClearsTheOthers() {
        val activity = survey("TEA-001", 3)
        activity.shown(CheckBox::class.java)[0].performClick()
        activity.shown(CheckBox::class.java)[1].performClick()
        activity.shown(CheckBox::class.java)[4].performClick()
        idle()
        assertFalse(activity.shown(CheckBox::class.java)[0].isEnabled)
        val saved = activity.answered {
            assertEquals(listOf(false, false, false, false, true), activity.shown(CheckBox::class.java).map { it.isChecked })
        }
        assertEquals(listOf(99L), saved.checked(3).map { it.code })
    }

    @Test
    fun theOpenValueOfAnOtherAnswerIsSavedWithIt() {
        val activity = survey("TEA-001", 3)
        activity.shown(CheckBox::class.java)[3].performClick()
        activity.shown(EditText::class.java).single().setText("Oolong")
        val saved = activity.answered {
            assertEquals("Oolong", activity.shown(EditText::class.java).single().text.toString())
        }
        assertEquals(listOf(4L to "Oolong"), saved.checked(3).map { it.code to it.valueTxt })
    }

    @Test
    fun aRankingLeftAsItIsAsksFirstAndTheDraggedOrderIsSaved() {
        val activity = survey("TEA-001", 8)
        activity.next()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.survey_confirm_ranking_submit), shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()

        // the move the list's drag handler reports when the last row is dragged to the top
        (activity.shown(RecyclerView::class.java).single().adapter as ItemMoveListener).onItemMove(2, 0)
        idle()
        val saved = activity.answered {
            assertEquals(listOf("Fruit", "Biscuits", "Cake"), activity.shown(HtmlTextView::class.java).map { it.text.toString().substringAfter(" ") })
        }
        assertEquals(listOf(3L, 1L, 2L), saved.checked(8).sortedBy { it.checkedAt }.map { it.code })
    }

    @Test
    fun aTappedPhraseOfTheClickTestChecksItsCode() {
        val activity = survey("TEA-001", 9)
        val text = activity.shown(HtmlTextView::class.java).first { it.text.startsWith("Fresh") }
        val offset = text.text.indexOf("mountains") + 2
        val x = text.layout.getPrimaryHorizontal(offset) + text.totalPaddingLeft
        val y = (text.layout.getLineTop(0) + text.layout.getLineBottom(0)) / 2f + text.totalPaddingTop
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        val saved = activity.answered {
            val shown = activity.shown(HtmlTextView::class.java).first { it.text.startsWith("Fresh") }.text as Spanned
            assertTrue(shown.getSpans(offset, offset + 1, BackgroundColorSpan::class.java).any { it.backgroundColor != Color.TRANSPARENT })
        }
        assertEquals(listOf(2L), saved.checked(9).map { it.code })
    }

    /** The dropdown's summary line. */
    private fun SurveyActivity.summary() = (answerRoot().findViewById<ViewGroup>(R.id.layoutDropdown).getChildAt(0) as TextView).text.toString()

    /** The answers of the open dropdown list: radio buttons or check boxes. */
    private fun <T : View> Dialog.choices(id: Int): List<T> {
        val list = findViewById<RecyclerView>(R.id.recyclerViewAnswers)
        return list.children.map { it.findViewById<T>(id) }.toList()
    }

    @Test
    fun aDropdownPickClosesTheListAndIsSaved() {
        val activity = survey("TEA-001", 10)
        activity.answerRoot().findViewById<View>(R.id.layoutDropdown).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.choices<RadioButton>(R.id.radioButtonAnswer)[1].performClick()
        idle()
        assertFalse(dialog.isShowing)
        val saved = activity.answered {
            assertTrue(activity.summary().contains("Tea shop"))
        }
        assertEquals(listOf(2L), saved.checked(10).map { it.code })
    }

    @Test
    fun aBlockingPickOfASingleDropdownCanBeChangedWhenTheQuestionReturns() {
        val activity = survey("TEA-001", 10) { getJSONArray("columns").getJSONObject(2).put("blocking", true) }
        fun pick(index: Int) {
            activity.answerRoot().findViewById<View>(R.id.layoutDropdown).performClick()
            idle()
            val choice = ShadowDialog.getLatestDialog().choices<RadioButton>(R.id.radioButtonAnswer)[index]
            assertTrue(choice.isEnabled)
            choice.performClick()
            idle()
        }
        pick(2)
        val saved = activity.answered { pick(0) }
        assertEquals(listOf(1L), saved.checked(10).map { it.code })
    }

    @Test
    fun aMultipleDropdownKeepsTheListOpenAndSummsThePicksInColumnOrder() {
        val activity = survey("TEA-001", 11)
        activity.answerRoot().findViewById<View>(R.id.layoutDropdown).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.choices<CheckBox>(R.id.checkboxAnswer)[2].performClick()
        dialog.choices<CheckBox>(R.id.checkboxAnswer)[0].performClick()
        idle()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        val saved = activity.answered {
            assertEquals("1. Alpha, 3. Gamma", activity.summary())
        }
        assertEquals(listOf(1L, 3L), saved.checked(11).map { it.code!! }.sorted())
    }

    /** The table's checked cells as (row, value). */
    private fun Interview.cells(number: Long) = checked(number).filter { it.code == 0L }.sortedBy { it.row }

    @Test
    fun aTextTableSavesOneTextPerRow() {
        val activity = survey("SHOP-002", 2)
        activity.shown(EditText::class.java).forEachIndexed { i, field -> field.setText(listOf("Bread", "Milk")[i]) }
        val saved = activity.answered {
            assertEquals(listOf("Bread", "Milk"), activity.shown(EditText::class.java).map { it.text.toString() })
        }
        assertEquals(listOf(1L to "Bread", 2L to "Milk"), saved.cells(2).map { it.row to it.valueTxt })
    }

    @Test
    fun aNumericTableSavesOneNumberPerRow() {
        val activity = survey("SHOP-002", 3)
        activity.shown(EditText::class.java).forEachIndexed { i, field -> field.setText(listOf("3", "4.5")[i]) }
        val saved = activity.answered {
            assertEquals(listOf("3", "4.5"), activity.shown(EditText::class.java).map { it.text.toString() })
        }
        assertEquals(listOf(1L to "3", 2L to "4.5"), saved.cells(3).map { it.row to it.valueNum!!.toPlainString() })
    }

    @Test
    fun aRatingTableSavesOneValuePerRow() {
        val activity = survey("SHOP-002", 6)
        val rows = activity.answerRoot().findViewById<RecyclerView>(R.id.recycler_view_rows).children.map { it.findViewById<ViewGroup>(R.id.answer_rating_layout) }.toList()
        rows[0].getChildAt(1).performClick()
        rows[1].getChildAt(4).performClick()
        val saved = activity.answered {
            val shown = activity.answerRoot().findViewById<RecyclerView>(R.id.recycler_view_rows).children.map { it.findViewById<ViewGroup>(R.id.answer_rating_layout) }
            assertEquals(listOf(2, 5), shown.map { row -> row.children.count { ((it as ImageView).colorFilter as BlendModeColorFilter).color == Color.rgb(255, 162, 0) } }.toList())
        }
        assertEquals(listOf(1L to 2, 2L to 5), saved.cells(6).map { it.row to it.valueNum!!.toInt() })
    }

    /** The table's checked (row, column) cells. */
    private fun Interview.picks(number: Long) = checked(number).map { it.row to it.code }.sortedBy { it.first }

    @Test
    fun aSingleChoiceTableSavesOneCellPerRow() {
        val activity = survey("SHOP-002", 4)
        activity.openRow(0)
        activity.shown(RadioButton::class.java)[0].performClick()
        activity.openRow(1)
        activity.shown(RadioButton::class.java)[2].performClick()
        val saved = activity.answered {
            assertEquals(listOf(true, false, false, false, false, true), activity.shown(RadioButton::class.java, hidden = true).map { it.isChecked })
        }
        assertEquals(listOf(1L to 1L, 2L to 3L), saved.picks(4))
    }

    @Test
    fun aMultipleChoiceTableSavesTheCellsOfEachRow() {
        val activity = survey("SHOP-002", 5)
        activity.openRow(0)
        activity.shown(CheckBox::class.java)[0].performClick()
        activity.shown(CheckBox::class.java)[2].performClick()
        activity.openRow(1)
        activity.shown(CheckBox::class.java)[1].performClick()
        val saved = activity.answered {
            activity.openRow(0)
            assertEquals(listOf(true, false, true), activity.shown(CheckBox::class.java).map { it.isChecked })
        }
        assertEquals(listOf(1L to 1L, 1L to 3L, 2L to 2L), saved.picks(5).sortedBy { it.first!! * 10 + it.second!! })
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun aChoiceTableOnATabletIsAGridOfCells() {
        val activity = survey("SHOP-002", 5)
        activity.shown(CheckBox::class.java)[0].performClick()
        activity.shown(CheckBox::class.java)[5].performClick()
        val saved = activity.answered {
            assertEquals(listOf(true, false, false, false, false, true), activity.shown(CheckBox::class.java).map { it.isChecked })
        }
        assertEquals(listOf(1L to 1L, 2L to 3L), saved.picks(5))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun aTappedCellOfATabletTableFocusesItsOpenValueOrOpensItsDatePicker() {
        val activity = survey("SHOP-002", 5) {
            val columns = getJSONArray("columns")
            columns.getJSONObject(0).put("open_value_num", true)
            columns.getJSONObject(1).put("open_value_txt", true)
            columns.getJSONObject(2).put("open_value_txt", true).put("use_date_picker", true)
        }
        val cells = activity.shown(CheckBox::class.java)
        fun field(cell: Int, id: Int) = (cells[cell].parent as View).findViewById<EditText>(id)
        cells[0].performClick()
        assertTrue(field(0, R.id.open_value_num).isFocused)
        cells[1].performClick()
        assertTrue(field(1, R.id.open_value_txt).isFocused)
        cells[2].performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is DatePickerDialog)
    }

    @Test
    fun groupedRowsAreSavedInTheirBinsInOrder() {
        val activity = survey("SHOP-002", 7)
        val question = (activity.supportFragmentManager.findFragmentById(R.id.answerFrame) as BaseQuestionFragment).question
        val unplaced = activity.answerRoot().findViewById<RecyclerView>(R.id.recyclerElements).adapter as RankingAdapter
        val bins = activity.answerRoot().findViewById<ViewGroup>(R.id.bottomContainer).children.map { it.findViewById<RecyclerView>(R.id.answersRecycler) }.toList()
        drop(bins[0], RankingAdapter.DraggedRow(unplaced, question.rows.single { it.code == 3L }))
        drop(bins[0], RankingAdapter.DraggedRow(unplaced, question.rows.single { it.code == 1L }))
        drop(bins[1], RankingAdapter.DraggedRow(unplaced, question.rows.single { it.code == 2L }))
        val saved = activity.answered {
            assertEquals(0, activity.answerRoot().findViewById<RecyclerView>(R.id.recyclerElements).adapter!!.itemCount)
            val shown = activity.answerRoot().findViewById<ViewGroup>(R.id.bottomContainer).children.map { it.findViewById<RecyclerView>(R.id.answersRecycler).adapter!!.itemCount }
            assertEquals(listOf(2, 1), shown.toList())
        }
        assertEquals(listOf(3L to 1L, 1L to 1L, 2L to 2L), saved.checked(7).sortedBy { it.checkedAt }.sortedBy { it.code }.map { it.row to it.code })
    }
}
