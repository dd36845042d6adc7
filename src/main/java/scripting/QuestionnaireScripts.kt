package scripting

import app.interview.InterviewVariables
import com.talrora.app.scripts.JSException
import com.talrora.app.scripts.wrappers.ContactWrapper
import com.talrora.app.scripts.wrappers.ContractorWrapper
import com.talrora.app.scripts.wrappers.EmailSenderWrapper
import com.talrora.app.scripts.wrappers.EnumWrapper
import com.talrora.app.scripts.wrappers.GlobalFunctionsWrapper
import com.talrora.app.scripts.wrappers.GlobalObjectsWrapper
import com.talrora.app.scripts.wrappers.InterviewWrapper
import com.talrora.app.scripts.wrappers.ParametersWrapper
import com.talrora.app.scripts.wrappers.ProjectWrapper
import com.talrora.app.scripts.wrappers.QuestionWrapper
import com.talrora.app.scripts.wrappers.QuestionsWrapper
import com.talrora.app.scripts.wrappers.WebClientWrapper
import com.talrora.common.enums.AnswerFlags
import com.talrora.common.enums.AttachmentsType
import com.talrora.common.enums.IconType
import com.talrora.common.enums.InterviewResult
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.common.enums.QuestionFlags
import com.talrora.common.enums.QuestionType
import com.talrora.common.enums.SurveySharedFlags
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.QuestionnaireScriptResult
import com.talrora.dal.models.QuestionnaireScriptResult.Type
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.JavaScriptException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import java.io.File

/**
 * Скрипты анкеты: the project's script.js, run by Rhino in interpreted mode.
 *
 * Global names: Questions, Q<n> (each question), Interview, Project, Contact, Contractor,
 * Parameters, EmailSender, WebClient, the enums InterviewResult, QuestionType, QuestionFlags,
 * SurveySharedFlags, AnswerFlags, IconType, AttachmentsType, ImagePlacement, the functions of
 * [GlobalFunctionsWrapper] and [GlobalObjectsWrapper] (calc, parseDate, informationText…,
 * getCounter…, isTesting…) and the result functions goTo(n), skip(), answered(),
 * exit(message, result, restartAfterExit), error(message).
 *
 * Hooks, each optional: Start() once before the interview, in preprocessing mode;
 * Q<n>_BeforeShow(q), then BeforeShow(q), before question n is shown; Q<n>_AfterAnswer(q), then
 * AfterAnswer(q), after it is answered; PostProcessing() before the interview is checked for
 * cleanup. q is the question. A hook that returns nothing (or true, false, null) gives Ok, a number
 * goes to that question, a string is an error message; the result functions give the other results.
 * Script-level variables are copied to the interview variables after each hook.
 */
class QuestionnaireScripts(
    private val interview: Interview,
    private val variables: InterviewVariables,
    private val project: Project = findProject(interview.projectId)
) {
    private var source: String? = null
    private var scope: ScriptableObject? = null

    /**
     * Reads the script (a project without script.js has no hooks) and builds the scope. A syntax
     * error throws EvaluatorException.
     */
    fun load(file: File) {
        source = if (file.exists()) file.readText() else null
        reset()
    }

    /** Builds the scope again and runs the script's top level, so script state starts anew */
    fun reset() {
        inContext { cx ->
            val top = cx.initStandardObjects()
            // Names not found in the scope are looked up in the global objects, then the global functions.
            val functions = GlobalFunctionsWrapper(interview).also { it.prototype = top.prototype }
            top.prototype = GlobalObjectsWrapper(interview).also { it.prototype = functions }
            val globals = mapOf(
                "Questions" to QuestionsWrapper(project, interview),
                "Interview" to InterviewWrapper(interview),
                "Project" to ProjectWrapper(project),
                "Contact" to ContactWrapper(project),
                "Contractor" to ContractorWrapper(),
                "Parameters" to ParametersWrapper(),
                "EmailSender" to EmailSenderWrapper(interview),
                "WebClient" to WebClientWrapper(),
                "InterviewResult" to EnumWrapper(InterviewResult::class.java, arrayOf(InterviewResult.Unknown)),
                "QuestionType" to EnumWrapper(QuestionType::class.java),
                "QuestionFlags" to EnumWrapper(QuestionFlags::class.java),
                "SurveySharedFlags" to EnumWrapper(SurveySharedFlags::class.java),
                "AnswerFlags" to EnumWrapper(AnswerFlags::class.java),
                "IconType" to EnumWrapper(IconType::class.java),
                "AttachmentsType" to EnumWrapper(AttachmentsType::class.java),
                "ImagePlacement" to EnumWrapper(MediaFilePlacementIDs::class.java),
                "goTo" to resultFunction("goTo", 1..1) { QuestionnaireScriptResult(Type.Question, ValueConverter.toLong(it[0])) },
                "skip" to resultFunction("skip", 0..0) { QuestionnaireScriptResult(Type.Skip) },
                "answered" to resultFunction("answered", 0..0) { QuestionnaireScriptResult(Type.Answered) },
                "error" to resultFunction("error", 0..1) { QuestionnaireScriptResult(Type.Error, ValueConverter.toJsString(it.getOrNull(0))) },
                "exit" to resultFunction("exit", 0..3) {
                    QuestionnaireScriptResult(
                        Type.Exit, ValueConverter.toJsString(it.getOrNull(0)),
                        InterviewResult.tryParse(ValueConverter.toJsString(it.getOrNull(1)) ?: "") ?: InterviewResult.Exited,
                        it.getOrNull(2) == true
                    )
                }
            )
            globals.forEach { (name, value) -> top.put(name, top, value) }
            interview.questions.forEach { top.put("Q${it.questionNumber}", top, QuestionWrapper(it, interview)) }
            scope = top
            source?.let { cx.evaluateString(top, it, "script.js", 1, null) }
        }
    }

    fun runStart(): QuestionnaireScriptResult {
        interview.isPreProcessing = true
        try {
            return run("Start", null)
        } finally {
            interview.isPreProcessing = false
        }
    }

    fun runBeforeShow(questionNumber: Long) = run("Q${questionNumber}_BeforeShow", questionNumber)

    fun runBeforeShowCommon(questionNumber: Long) = run("BeforeShow", questionNumber)

    fun runAfterAnswer(questionNumber: Long) = run("Q${questionNumber}_AfterAnswer", questionNumber)

    fun runAfterAnswerCommon(questionNumber: Long) = run("AfterAnswer", questionNumber)

    fun runPostprocessing() = run("PostProcessing", null)

    fun release() {
        scope = null
    }

    /**
     * Calls the hook [name], if the script has one. A script error raised by a wrapper comes out as
     * its JSException, and a value the script throws as a JSException with its text.
     */
    private fun run(name: String, questionNumber: Long?): QuestionnaireScriptResult = inContext { cx ->
        val top = scope
        val hook = top?.let { ScriptableObject.getProperty(it, name) } as? Function
        if (top == null || hook == null) return@inContext QuestionnaireScriptResult(Type.Ok)
        val args = interview.questions.filter { it.questionNumber == questionNumber }
            .map { QuestionWrapper(it, interview) }.toTypedArray<Any>()
        try {
            when (val value = hook.call(cx, top, top, args)) {
                is ResultObject -> value.result
                is Number -> QuestionnaireScriptResult(Type.Question, value.toLong())
                is CharSequence -> QuestionnaireScriptResult(Type.Error, value.toString())
                else -> QuestionnaireScriptResult(Type.Ok)
            }
        } catch (e: WrappedException) {
            throw e.wrappedException as? JSException ?: e
        } catch (e: JavaScriptException) {
            throw JSException(e.details())
        } finally {
            exportVariables(top)
        }
    }

    /** Script-level values (not functions or other objects, but dates) become interview variables */
    private fun exportVariables(top: ScriptableObject) {
        for (id in top.ids) {
            val value = top.get(id.toString(), top)
            if (value is Scriptable && value.className != "Date") continue
            variables.setVariable(id.toString(), value)
        }
    }

    private fun resultFunction(name: String, argCount: IntRange, result: (Array<Any>) -> QuestionnaireScriptResult) =
        WorkerFunction { _, _, _, args ->
            if (args.size !in argCount) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            ResultObject(result(args))
        }

    /** What a result function gives the script to return */
    private class ResultObject(val result: QuestionnaireScriptResult) : ScriptableObject() {
        override fun getClassName(): String = "QuestionnaireScriptResult"
    }

    private inline fun <T> inContext(block: (Context) -> T): T {
        val cx = Context.enter()
        try {
            cx.optimizationLevel = -1
            cx.languageVersion = Context.VERSION_ES6
            return block(cx)
        } finally {
            Context.exit()
        }
    }

    companion object {
        private fun findProject(projectId: Long): Project {
            val dataContext: IDataContext by DI.global.instance()
            return dataContext.projectDao.getById(projectId)!!
        }
    }
}
