package scripting

import android.content.res.Resources
import app.interview.InterviewVariables
import com.google.gson.GsonBuilder
import com.talrora.app.model.getCheckedCodes
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleCodes
import com.talrora.app.model.setChecked
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.InterviewResult
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.QuestionnaireScriptResult.Type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import strategies.DeserializationExclusionStrategy
import strategies.SerializationExclusionStrategy
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class QuestionnaireScriptsTest {

    private val project = Project().apply { id = 101; title = "Tea habits"; uniqueKey = "TEA-001" }
    private val variables = InterviewVariables()

    /** Q1 single choice 1..3, Q2 single-choice table (rows 1, 2; columns 1, 2), Q3 numeric */
    private val questionnaire = """{"questions": [
        {"number": 1, "order_idx": 1, "type": 4, "columns": [{"code": 1, "text": "Yes"}, {"code": 2, "text": "No"}, {"code": 3, "text": "Sometimes"}]},
        {"number": 2, "order_idx": 2, "type": 8, "columns": [{"code": 1, "text": "Good"}, {"code": 2, "text": "Bad"}],
         "rows": [{"code": 1, "text": "Black"}, {"code": 2, "text": "Green"}]},
        {"number": 3, "order_idx": 3, "type": 3, "columns": [{"code": 1, "text": "", "open_value_num": true}]}]}"""

    @Before
    fun bindResources() = DI.global.addConfig { bindInstance<Resources> { RuntimeEnvironment.getApplication().resources } }

    /** Reads the questionnaire as InterviewLogic does and loads the script into the runner */
    private fun start(script: String, json: String = questionnaire): Pair<Interview, QuestionnaireScripts> {
        val interview = GsonBuilder()
            .addSerializationExclusionStrategy(SerializationExclusionStrategy())
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .create()
            .fromJson(json, Interview::class.java)
            .apply { questions.sortBy { it.orderIndex } }
        val file = File.createTempFile("script", ".js").apply { writeText(script) }
        return interview to QuestionnaireScripts(interview, variables, project).apply { load(file) }
    }

    @Test
    fun sampleProjectScriptJumpsRefusesAnAnswerAndQueuesTheEmail() {
        val dir = File("stubs/server/data/projects/TEA-001")
        val (interview, scripts) = start(File(dir, "script.js").readText(), File(dir, "data.json").readText())
        fun question(n: Long) = interview.questions.first { it.questionNumber == n }

        assertEquals(Type.Ok, scripts.runStart().type)
        question(2).getSavedAnswer(2, null, true)!!.setChecked(true)
        assertEquals(13L, scripts.runAfterAnswer(2).longValue())
        question(4).getSavedAnswer(null, null, true)!!.setValueNumAsString("25")
        assertEquals(Type.Error, scripts.runAfterAnswer(4).type)
        question(13).getSavedAnswer(null, null, true)!!.valueTxt = "ann@example.com"
        assertEquals(Type.Ok, scripts.runAfterAnswer(13).type)
        assertEquals("ann@example.com", interview.emailData!!.to)
    }

    @Test
    fun scriptReadsAndSetsAnswers() {
        val (interview, scripts) = start("""
            function Q1_AfterAnswer(q) { if (q.isChecked(2)) return goTo(3); }
            function BeforeShow(q) { Q3.openValueNum = Q1.getCheckedCode() * 10; Q1[3].checked = true; Q1[1].imagePlacement = Q1.imagePlacement + 2; }""")
        val (q1, _, q3) = interview.questions
        q1.getSavedAnswer(2, null, true)!!.setChecked(true, question = q1)

        assertEquals(3L, scripts.runAfterAnswer(1).longValue())
        assertEquals(Type.Ok, scripts.runBeforeShowCommon(3).type)
        assertEquals(0, q3.getSavedAnswer(null, null, false)!!.valueNum!!.compareTo(BigDecimal(20)))
        assertEquals(listOf(3L), q1.getCheckedCodes())
        assertEquals(MediaFilePlacementIDs.After, q1.columns.first { it.code == 1L }.imagePlacement)
    }

    @Test
    fun scriptHidesAndShowsAnswersAndRows() {
        val (interview, scripts) = start("""
            function Q2_BeforeShow(q) {
                Q1.hideOnly([1, 2]); Q1.show(2);
                q.rows.hideCodes(1); q.rows[2].visible = false; q.rows[1].visible = 0;
                q.columns[1].visible = 0; Q1[3].visible = "";
                if (!q.rows.hasVisible) return skip();
            }""")
        val (q1, q2) = interview.questions

        assertEquals(Type.Skip, scripts.runBeforeShow(2).type)
        assertEquals(listOf(2L), q1.getVisibleCodes())
        assertEquals(listOf(true, true), q2.rows.map { it.hideAnswer })
        assertEquals(listOf(true, false), q2.columns.map { it.hideAnswer })
    }

    @Test
    fun preprocessingRestructuresAndReordersQuestionsAndOnlyThere() {
        val (interview, scripts) = start("""
            function Start() {
                Questions.insertAfter(1, 10, "Since when?", "", "Text");
                Questions.remove(2);
                Questions.setOrder([3, 10, 1]);
            }
            function BeforeShow(q) { Questions.remove(q); }""")

        assertEquals(Type.Ok, scripts.runStart().type)
        assertEquals(listOf(3L, 10L, 1L), interview.questions.map { it.questionNumber })
        assertFalse(interview.isPreProcessing)
        val error = assertThrows(JSException::class.java) { scripts.runBeforeShowCommon(3) }
        assertEquals("remove is allowed only in preprocessing.", error.message)
    }

    @Test
    fun scriptReadsCountersAndInterviewFlags() {
        val (interview, scripts) = start("""
            function Start() {
                disableQuotaChecking();
                if (isTesting() && isPreProcessing() && !isPostProcessing())
                    return exit("Quota " + getCounter("TEA DRINKERS").quota + " for " + getCounterByTag("tea").name,
                        InterviewResult.Screening, true);
            }""")
        interview.counters.add(Counter().apply { name = "Tea drinkers"; tag = "tea"; quota = 50 })
        interview.isTesting = true

        val result = scripts.runStart()
        assertEquals(Type.Exit, result.type)
        assertEquals("Quota 50 for Tea drinkers", result.stringValue())
        assertEquals(InterviewResult.Screening, result.interviewResult)
        assertEquals(true, result.restartAfterExit)
        assertFalse(interview.quotaCheckEnabled)
    }

    @Test
    fun calcEvaluatesAnExpressionOnTheInterview() {
        val (interview, scripts) = start("""
            function AfterAnswer(q) { drinksTea = calc("q1 = 1"); informationText(["Tea: {0}", drinksTea]); }""")
        interview.questions[0].getSavedAnswer(1, null, true)!!.setChecked(true)

        assertEquals(Type.Ok, scripts.runAfterAnswerCommon(1).type)
        assertEquals("Tea: true", interview.informationText)
        assertEquals("true", variables.getStringValues()["drinkstea"])
    }

    @Test
    fun wrongArgumentCountRaisesTheScriptError() {
        val (_, scripts) = start("function Start() { getCounter(); }")

        val error = assertThrows(JSException::class.java) { scripts.runStart() }
        assertEquals("getCounter: wrong number of arguments (0).", error.message)
        val (_, groups) = start("function Start() { Q1.answers.randomizeGroups(2); }")
        assertEquals("randomizeGroups: wrong number of arguments (1).", assertThrows(JSException::class.java) { groups.runStart() }.message)
    }

    @Test
    fun preprocessingInsertsAnswersBeforeAnyIsSavedAndLoadsAListIntoItself() {
        val (interview, scripts) = start("""
            function Start() { Q1.insertAfter(1, 7, "Rarely"); Q1.answers.insert(3, 8, "Never"); Q2.rows.load(Q2); }""")

        assertEquals(Type.Ok, scripts.runStart().type)
        assertEquals(listOf(1L, 7L, 2L, 8L, 3L), interview.questions[0].columns.map { it.code })
        assertEquals(listOf(1L, 2L), interview.questions[1].rows.map { it.code })
    }

    @Test
    fun aVariableSetToAnInfiniteNumberIsShownAsText() {
        val (_, scripts) = start("var ratio; function Start() { ratio = 1 / 0; }")

        assertEquals(Type.Ok, scripts.runStart().type)
        assertEquals("Infinity", variables.getStringValues()["ratio"])
    }
}
