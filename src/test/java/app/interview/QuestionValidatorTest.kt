package app.interview

import android.content.Context
import android.content.res.Resources
import com.talrora.app.model.getSavedAnswer
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.siisltd.surveystudio.R
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class QuestionValidatorTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DI.global.addConfig { bind<Resources>() with instance(context.resources) }
    }

    private fun question(type: QuestionType, vararg codes: Long) = Question().apply {
        this.type = type
        codes.forEach { columns.add(Answer(it, "answer $it")) }
    }

    private fun Question.answer(text: String? = null, number: String? = null, code: Long? = null) =
        getSavedAnswer(code, null, true)!!.also { it.valueTxt = text; it.setValueNumAsString(number); it.isChecked = true }

    private fun message(question: Question) = QuestionValidator.validate(question)?.errorMessage

    @Test
    fun eachAnswerKindIsCheckedByItsRule() {
        val email = question(QuestionType.Email).apply { answer(text = "no address") }
        assertEquals(context.getString(R.string.validation_error_wrong_email), message(email))
        email.answer(text = "tea@example.org")
        assertNull(message(email))

        val text = question(QuestionType.Text).apply { answer(text = " ") }
        assertEquals(context.getString(R.string.validation_error_no_answer), message(text))

        val number = question(QuestionType.Numeric).apply {
            answerNumberFrom = BigDecimal.ONE; answerNumberTo = BigDecimal.TEN; answer(number = "15")
        }
        assertEquals(context.getString(R.string.validation_error_answer_from_to, "1", "10"), message(number))
        number.answer(number = "7")
        assertNull(message(number))

        val choices = question(QuestionType.MultipleChoice, 1, 2).apply {
            maximalAnswersCount = 1; answer(code = 1); answer(code = 2)
        }
        assertEquals(context.resources.getQuantityString(R.plurals.validation_error_max_answers, 1, 1), message(choices))

        // An open date that may stay empty, left empty
        val since = question(QuestionType.SingleChoice, 1).apply {
            columns[0].apply { openValueText = true; allowEmptyOpenValue = true; useDatePicker = true }
            answer(text = "", code = 1)
        }
        assertNull(message(since))

        val photos = question(QuestionType.Information).apply { enableAttachments = true }
        assertEquals(context.resources.getQuantityString(R.plurals.validation_attach_exactly_photos, 1, 1), message(photos))
    }
}
