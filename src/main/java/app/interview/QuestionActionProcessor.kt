/*
 * Runs the scripted actions attached to a survey question against the live interview, either
 * before the question is shown or after it is answered. Both public entry points pick one action
 * list from the question and pass it to runActions. runActions walks the list in order and skips
 * items whose condition is false. For each remaining item it checks the parameters and question
 * types, then changes the question's visible answers, visible rows or saved answers in place.
 * Variables set along the way go into a ConditionContext created for that run, so later conditions
 * can read them, and also into the caller's InterviewVariables. The first jump, exit, skip or
 * answered-style action returns at once; otherwise the result is Ok, and configuration faults
 * surface as FatalSurveyException.
 */
package app.interview

import android.content.Context
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ConditionContext
import app.interview.events.InterviewServiceEventsListener
import app.logging.Logger
import com.talrora.app.model.getColumn
import com.talrora.app.model.getQuestion
import com.talrora.app.model.getQuestionIndex
import com.talrora.app.model.getCheckedCodes
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleAnswersCount
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.hasVisibleAnswers
import com.talrora.app.model.hide
import com.talrora.app.model.hideAll
import com.talrora.app.model.hideAllRows
import com.talrora.app.model.hideAnswersCheckedInQuestion
import com.talrora.app.model.hideFromTo
import com.talrora.app.model.hideOnly
import com.talrora.app.model.hideOnlyRow
import com.talrora.app.model.hideRow
import com.talrora.app.model.hideRowsFromTo
import com.talrora.app.model.hideRowsWithAnswersInTable
import com.talrora.app.model.reset
import com.talrora.app.model.setChecked
import com.talrora.app.model.show
import com.talrora.app.model.showAll
import com.talrora.app.model.showAllRows
import com.talrora.app.model.showAnswersCheckedInQuestion
import com.talrora.app.model.showFromTo
import com.talrora.app.model.showOnly
import com.talrora.app.model.showOnlyAnswersCheckedInQuestion
import com.talrora.app.model.showOnlyRow
import com.talrora.app.model.showOnlyRowsWithAnswersInTable
import com.talrora.app.model.showRow
import com.talrora.app.model.showRowsFromTo
import com.talrora.app.model.showRowsWithAnswersInTable
import com.talrora.app.surveylogic.exceptions.AnswersValidationError
import com.talrora.app.surveylogic.exceptions.FatalSurveyException
import com.talrora.common.enums.InterviewResult
import com.talrora.common.enums.QuestionActionType
import com.talrora.common.enums.QuestionType
import com.talrora.dal.entities.Interview
import com.talrora.dal.models.QuestionActionItem
import com.talrora.dal.models.Question
import com.talrora.dal.models.QuestionnaireScriptResult
import com.talrora.dal.models.ValidationResult
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R

/**
 * Holds no fields, so everything it reads or changes lives in the arguments of each call.
 */
object QuestionActionProcessor {

    /**
     * Выполняем действия на вопросом после ответа на него
     * @param question - текущий вопрос
     * @param interview - интервью
     * @return QuestionnaireScriptResult - результат выполнения скрипта - может быть задан переход на определенный вопрос, и текущий вопрос не будет засчитан как отвеченный
     */
    fun runAfterAnswer(
        uiVmListener: InterviewServiceEventsListener?,
        interview: Interview,
        question: Question,
        variablesHolder: InterviewVariables
    ): QuestionnaireScriptResult {
        // Delegates to the shared runner with the after-answer list. A Question, Exit, Skip or
        // Answered result comes from the first such action whose condition holds, and Ok means the
        // list ran to its end.
        return runActions(
            uiVmListener,
            interview,
            question,
            question.actionsAfterAnswer,
            variablesHolder
        )
    }

    /**
     * Выполняем действия на вопросом перед показом ответов опроса
     * @param question - текущий вопрос
     * @param interview - интервью
     * @return QuestionnaireScriptResult - результат выполнения скрипта - может быть задан переход на определенный вопрос, и текущий вопрос не будет засчитан как отвеченный
     */
    fun runBeforeShow(
        uiVmListener: InterviewServiceEventsListener?,
        interview: Interview,
        question: Question,
        variablesHolder: InterviewVariables
    ): QuestionnaireScriptResult {
        // Uses the same runner as runAfterAnswer with the before-show list, so every action type
        // behaves the same at both points and only the list differs.
        return runActions(
            uiVmListener,
            interview,
            question,
            question.actionsBeforeShow,
            variablesHolder
        )
    }

    /**
     * Returns the result of the first returning action and stops there. Actions before it have
     * already changed the question, and nothing is rolled back when a later action throws. For
     * example, a list of HideCodes "2", Skip, ShowAll hides code 2 and returns Skip, and ShowAll
     * never runs.
     */
    private fun runActions(
        uiVmListener: InterviewServiceEventsListener?,
        interview: Interview,
        question: Question,
        actions: List<QuestionActionItem>,
        variablesHolder: InterviewVariables
    ): QuestionnaireScriptResult {
        // An empty list returns Ok without building a condition context, so nothing is touched.
        if (actions.isEmpty()) return QuestionnaireScriptResult(QuestionnaireScriptResult.Type.Ok)

        // One context per run: SetVariableValue items store their variables here so that
        // conditions of later items in the same list can read them, and the context is dropped
        // when the run ends.
        val conditionContext = ConditionContext(question.questionNumber)

        // Items run strictly in list order, so each mutating item's effect is seen by the
        // conditions, counts and checks of the items after it.
        for (actionItem in actions) {
            // A null condition means the item always runs. Otherwise the expression is parsed anew
            // for each item and evaluated against the interview, and a false result skips only
            // this item.
            if (actionItem.condition != null && !Calculator.parse(actionItem.condition!!, conditionContext).evaluate(interview)) continue
            // None items are passed over before the type checks, so they never raise the
            // question-type errors below.
            if (actionItem.type == QuestionActionType.None) continue

            // Действия над ответами допустимы только для вопросов с вариантами ответов
            if (actionItem.type in listOf(
                    QuestionActionType.HideAll,
                    QuestionActionType.ShowAll,
                    QuestionActionType.HideCodes,
                    QuestionActionType.ShowCodes,
                    QuestionActionType.ShowOnlyCodes,
                    QuestionActionType.HideCheckedInQuestion,
                    QuestionActionType.ShowCheckedInQuestion,
                    QuestionActionType.HideFromTo,
                    QuestionActionType.ShowFromTo,
                    QuestionActionType.ShowOnlyCheckedInQuestion,
                    QuestionActionType.HideOnlyCheckedInQuestion,
                    QuestionActionType.HideOnlyCodes
                ) &&
                question.type != QuestionType.SingleChoice &&
                question.type != QuestionType.MultipleChoice &&
                question.type != QuestionType.ClickTest_Text &&
                question.type != QuestionType.Dropdown_SingleChoice &&
                question.type != QuestionType.Dropdown_MultipleChoice &&
                question.type != QuestionType.GrouppingAndRanking &&
                question.type != QuestionType.Table_SingleChoice &&
                question.type != QuestionType.Table_MultipleChoice &&
                question.type != QuestionType.Ranking
            ) {
                throw FatalSurveyException(R.string.action_error_not_choices_question, question.questionNumber, "Answers")
            }
            // Действия над строками допустимы только для табличных вопросов
            if (actionItem.type in listOf(
                    QuestionActionType.RowsHideAll,
                    QuestionActionType.RowsShowAll,
                    QuestionActionType.RowsHideCodes,
                    QuestionActionType.RowsShowCodes,
                    QuestionActionType.RowsShowOnlyCodes,
                    QuestionActionType.RowsHideCheckedInQuestion,
                    QuestionActionType.RowsShowCheckedInQuestion,
                    QuestionActionType.RowsHideFromTo,
                    QuestionActionType.RowsShowFromTo,
                    QuestionActionType.RowsShowOnlyCheckedInQuestion,
                    QuestionActionType.RowsHideOnlyCheckedInQuestion,
                    QuestionActionType.RowsHideOnlyCodes
                ) &&
                question.type != QuestionType.Table_Text &&
                question.type != QuestionType.Table_Numeric &&
                question.type != QuestionType.GrouppingAndRanking &&
                question.type != QuestionType.Table_SingleChoice &&
                question.type != QuestionType.Table_MultipleChoice &&
                question.type != QuestionType.Table_Rating
            ) {
                throw FatalSurveyException(R.string.action_error_not_table_question, question.questionNumber, "Rows")
            }
            // Logged only for items that passed their condition and both type checks.
            Logger.log("Performing action \"$actionItem\" for Q${question.questionNumber}.")

            // Branches that return end the whole run; branches that fall through go on to the next
            // item.
            when (actionItem.type) {

                QuestionActionType.None -> continue

                QuestionActionType.HideCodes,
                QuestionActionType.ShowCodes,
                QuestionActionType.ShowOnlyCodes,
                QuestionActionType.HideOnlyCodes,
                QuestionActionType.RowsHideCodes,
                QuestionActionType.RowsShowCodes,
                QuestionActionType.RowsShowOnlyCodes,
                QuestionActionType.RowsHideOnlyCodes -> {
                    // Null, empty or whitespace-only code text is rejected before any parsing.
                    if (actionItem.actionVariableText.isNullOrBlank()) {
                        throw FatalSurveyException(R.string.action_error_no_answer_codes_specified)
                    }
                    // Codes are comma separated and each entry is trimmed, so "3, 5 ,7" gives [3,
                    // 5, 7]. An empty entry, as in "3,,7", or any non-number fails toLong and is
                    // reported as a format error.
                    var codes: MutableList<Long> = mutableListOf()
                    try {
                        codes = actionItem.actionVariableText!!.split(",").map { it.trim().toLong() }
                            .toMutableList()
                    } catch (e: NumberFormatException) {
                        throw FatalSurveyException(R.string.action_error_wrong_answer_codes_format)
                    }

                    // The parsed list is applied to answer columns for the plain types and to
                    // table rows for the Rows types. The inner else cannot be reached because the
                    // outer branch admits only these eight types.
                    when (actionItem.type) {
                        QuestionActionType.HideCodes -> question.hide(codes)
                        QuestionActionType.ShowCodes -> question.show(codes)
                        QuestionActionType.HideOnlyCodes -> question.hideOnly(codes)
                        QuestionActionType.ShowOnlyCodes -> question.showOnly(codes)
                        QuestionActionType.RowsHideCodes -> question.hideRow(codes)
                        QuestionActionType.RowsShowCodes -> question.showRow(codes)
                        QuestionActionType.RowsHideOnlyCodes -> question.hideOnlyRow(codes)
                        QuestionActionType.RowsShowOnlyCodes -> question.showOnlyRow(codes)
                        else -> Unit
                    }
                }

                QuestionActionType.ShowCheckedInQuestion,
                QuestionActionType.HideCheckedInQuestion,
                QuestionActionType.ShowOnlyCheckedInQuestion,
                QuestionActionType.HideOnlyCheckedInQuestion,
                QuestionActionType.RowsShowCheckedInQuestion,
                QuestionActionType.RowsHideCheckedInQuestion,
                QuestionActionType.RowsShowOnlyCheckedInQuestion,
                QuestionActionType.RowsHideOnlyCheckedInQuestion -> {
                    // actionVariableLong holds the number of the question whose checked answers
                    // are read.
                    if (actionItem.actionVariableLong == null) {
                        throw FatalSurveyException(R.string.action_error_no_question_specified)
                    }
                    val questionNumber = actionItem.actionVariableLong!!
                    // An unknown question number fails here with the not-found error; the find
                    // below uses the same number to fetch the question itself.
                    if (interview.getQuestionIndex(questionNumber) == -1) {
                        throw FatalSurveyException(R.string.action_error_question_not_found)
                    }
                    val checkedQuestion =
                        interview.questions.find { it.questionNumber == questionNumber }
                            ?: throw FatalSurveyException(R.string.action_error_question_not_found)

                    // Codes are read from the other question's state at the moment the action
                    // runs. The same list then drives either the answer columns or the table rows
                    // of this question, depending on the type.
                    val checkedCodes = checkedQuestion.getCheckedCodes()

                    when (actionItem.type) {
                        QuestionActionType.ShowCheckedInQuestion -> question.show(checkedCodes)
                        QuestionActionType.HideCheckedInQuestion -> question.hide(checkedCodes)
                        QuestionActionType.ShowOnlyCheckedInQuestion -> question.showOnly(
                            checkedCodes
                        )
                        QuestionActionType.HideOnlyCheckedInQuestion -> question.hideOnly(
                            checkedCodes
                        )
                        QuestionActionType.RowsShowCheckedInQuestion -> question.showRow(
                            checkedCodes
                        )
                        QuestionActionType.RowsHideCheckedInQuestion -> question.hideRow(
                            checkedCodes
                        )
                        QuestionActionType.RowsShowOnlyCheckedInQuestion -> question.showOnlyRow(
                            checkedCodes
                        )
                        QuestionActionType.RowsHideOnlyCheckedInQuestion -> question.hideOnlyRow(
                            checkedCodes
                        )
                        else -> Unit
                    }
                }
                QuestionActionType.HideFromTo,
                QuestionActionType.ShowFromTo,
                QuestionActionType.RowsHideFromTo,
                QuestionActionType.RowsShowFromTo -> {
                    // The range bounds come from actionVariableLong and actionVariableLong2, and
                    // each must be set.
                    if (actionItem.actionVariableLong == null) {
                        throw FatalSurveyException(R.string.action_error_from_code_missing)
                    }
                    if (actionItem.actionVariableLong2 == null) {
                        throw FatalSurveyException(R.string.action_error_to_code_missing)
                    }
                    // The lower bound must be strictly below the upper one. From 3 to 3, or from 5
                    // to 2, is a fatal error; from 3 to 4 passes.
                    if (actionItem.actionVariableLong!! >= actionItem.actionVariableLong2!!) {
                        throw FatalSurveyException(R.string.action_error_to_code_should_be_greater)
                    }
                    // Both bounds are passed on as given; whether they are inclusive is decided by
                    // the range extensions.
                    val fromCode = actionItem.actionVariableLong!!
                    val toCode = actionItem.actionVariableLong2!!

                    when (actionItem.type) {
                        QuestionActionType.HideFromTo -> question.hideFromTo(fromCode, toCode)
                        QuestionActionType.ShowFromTo -> question.showFromTo(fromCode, toCode)
                        QuestionActionType.RowsHideFromTo -> question.hideRowsFromTo(
                            fromCode,
                            toCode
                        )
                        QuestionActionType.RowsShowFromTo -> question.showRowsFromTo(
                            fromCode,
                            toCode
                        )
                        else -> Unit
                    }
                }

                QuestionActionType.RowsHideWithAnswersInTable,
                QuestionActionType.RowsShowWithAnswersInTable,
                QuestionActionType.RowsShowOnlyWithAnswersInTable -> {
                    // actionVariableLong names a table question whose answers select which rows of
                    // this question are affected.
                    if (actionItem.actionVariableLong == null) {
                        throw FatalSurveyException(R.string.action_error_no_question_specified)
                    }
                    val codesForQuestionNumber = actionItem.actionVariableLong!!
                    val codesQuestion =
                        interview.questions.find { it.questionNumber == codesForQuestionNumber }
                            ?: throw FatalSurveyException(R.string.action_error_question_not_found)
                    // Only these three table-like types are accepted as the source table.
                    if (codesQuestion.type != QuestionType.GrouppingAndRanking &&
                        codesQuestion.type != QuestionType.Table_SingleChoice &&
                        codesQuestion.type != QuestionType.Table_MultipleChoice
                    ) {
                        throw FatalSurveyException(R.string.action_error_wrong_question_type)
                    }
                    // actionVariableText lists column codes of the source table, parsed with the
                    // same comma-and-trim rule as the codes branch, so "1, 2" becomes [1, 2].
                    if (actionItem.actionVariableText.isNullOrBlank()) {
                        throw FatalSurveyException(R.string.action_error_no_answer_codes_specified)
                    }
                    var tableColumnCodes: MutableList<Long> = mutableListOf()
                    try {
                        tableColumnCodes =
                            actionItem.actionVariableText!!.split(",").map { it.trim().toLong() }
                                .toMutableList()
                    } catch (e: NumberFormatException) {
                        throw FatalSurveyException(R.string.action_error_wrong_answer_codes_format)
                    }
                    // The source question and the column codes are handed to the row extensions,
                    // which decide which rows match.
                    when (actionItem.type) {
                        QuestionActionType.RowsHideWithAnswersInTable ->
                            question.hideRowsWithAnswersInTable(codesQuestion, tableColumnCodes)
                        QuestionActionType.RowsShowWithAnswersInTable ->
                            question.showRowsWithAnswersInTable(codesQuestion, tableColumnCodes)
                        QuestionActionType.RowsShowOnlyWithAnswersInTable ->
                            question.showOnlyRowsWithAnswersInTable(codesQuestion, tableColumnCodes)
                        else -> Unit
                    }
                }

                QuestionActionType.HideAnswersCheckedInQuestion,
                QuestionActionType.ShowAnswersCheckedInQuestion,
                QuestionActionType.ShowOnlyAnswersCheckedInQuestion -> {
                    // As in the row branch above, actionVariableLong picks a table question and
                    // actionVariableText lists its column codes, but here the answers of this
                    // question are shown or hidden instead of its rows.
                    if (actionItem.actionVariableLong == null) {
                        throw FatalSurveyException(R.string.action_error_no_question_specified)
                    }
                    val codesForQuestionNumber = actionItem.actionVariableLong!!
                    val codesQuestion =
                        interview.questions.find { it.questionNumber == codesForQuestionNumber }
                            ?: throw FatalSurveyException(R.string.action_error_question_not_found)
                    if (codesQuestion.type != QuestionType.GrouppingAndRanking &&
                        codesQuestion.type != QuestionType.Table_SingleChoice &&
                        codesQuestion.type != QuestionType.Table_MultipleChoice
                    ) {
                        throw FatalSurveyException(R.string.action_error_wrong_question_type)
                    }
                    // This branch is not covered by the answer-type check at the top of the loop,
                    // so the target question's type is checked here, against a narrower set than
                    // that check allows.
                    if (question.type != QuestionType.SingleChoice &&
                        question.type != QuestionType.MultipleChoice &&
                        question.type != QuestionType.ClickTest_Text &&
                        question.type != QuestionType.Ranking
                    ) {
                        throw FatalSurveyException(R.string.action_error_wrong_question_type)
                    }
                    if (actionItem.actionVariableText.isNullOrBlank()) {
                        throw FatalSurveyException(R.string.action_error_no_answer_codes_specified)
                    }
                    var tableColumnCodes: MutableList<Long> = mutableListOf()
                    try {
                        tableColumnCodes =
                            actionItem.actionVariableText!!.split(",").map { it.trim().toLong() }
                                .toMutableList()
                    } catch (e: NumberFormatException) {
                        throw FatalSurveyException(R.string.action_error_wrong_answer_codes_format)
                    }
                    // Applying the table's answers to this question's answers is left to the
                    // extensions, which receive the table question and the column list.
                    when (actionItem.type) {
                        QuestionActionType.HideAnswersCheckedInQuestion ->
                            question.hideAnswersCheckedInQuestion(codesQuestion, tableColumnCodes)
                        QuestionActionType.ShowAnswersCheckedInQuestion ->
                            question.showAnswersCheckedInQuestion(codesQuestion, tableColumnCodes)
                        QuestionActionType.ShowOnlyAnswersCheckedInQuestion ->
                            question.showOnlyAnswersCheckedInQuestion(codesQuestion, tableColumnCodes)
                        else -> Unit
                    }
                }

                QuestionActionType.TransferCall -> {
                    // Пока не делаем
                }
                QuestionActionType.TransferCallAndJumpToEnd -> {
                    // Пока не делаем
                }
                QuestionActionType.TransferCallAndJumpToQuestion -> {
                    // Пока не делаем
                }
                QuestionActionType.SendDTMF -> {
                    // Пока не делаем
                }
                QuestionActionType.SendDTMFAndJumpToEnd -> {
                    // Пока не делаем
                }
                QuestionActionType.SendDTMFAndJumpToQuestion -> {
                    // Пока не делаем
                }
                QuestionActionType.LoadAnswersFromLastInterview -> {
                    // Пока не делаем
                }
                QuestionActionType.LoadAnswersFromUserData -> {
                    // Пока не делаем
                }
                QuestionActionType.SetVariableValueFromUserData -> {
                    // Пока не делаем
                }
                QuestionActionType.JumpToQuestion -> {
                    // A null target, or a number not present in the interview, is fatal. Otherwise
                    // the run stops and returns a Question result carrying that number.
                    if (actionItem.actionVariableLong == null || interview.getQuestionIndex(actionItem.actionVariableLong!!) == -1) {
                        throw FatalSurveyException(R.string.action_error_no_question_for_jump)
                    }
                    return QuestionnaireScriptResult(
                        QuestionnaireScriptResult.Type.Question,
                        actionItem.actionVariableLong!!
                    )
                }
                QuestionActionType.JumpToEnd -> {
                    // A missing result code becomes -1 before the lookup, and a null lookup result
                    // is reported as Exited. The text parameter is returned with the result
                    // unchanged.
                    val resultCode = actionItem.actionVariableLong?.toInt() ?: -1
                    val interviewResultType = InterviewResult.valueOf(resultCode)
                    return QuestionnaireScriptResult(
                        QuestionnaireScriptResult.Type.Exit,
                        actionItem.actionVariableText,
                        interviewResultType ?: InterviewResult.Exited
                    )
                }
                // Returns Skip carrying this question's own number and ends the run.
                QuestionActionType.Skip -> {
                    return QuestionnaireScriptResult(
                        QuestionnaireScriptResult.Type.Skip,
                        question.questionNumber
                    )
                }

                // Returns Answered at once, without validating the answers.
                QuestionActionType.Answered -> {
                    return QuestionnaireScriptResult(
                        QuestionnaireScriptResult.Type.Answered
                    )
                }
                // Runs the question validator on the current answers: a null result gives Answered
                // and any non-null result gives Skip.
                QuestionActionType.AnsweredOrSkip -> {
                    return QuestionnaireScriptResult(
                        if (QuestionValidator.validate(question) == null) QuestionnaireScriptResult.Type.Answered else QuestionnaireScriptResult.Type.Skip
                    )
                }
                // Returns either way: Ok when at least one answer is visible and Skip when none
                // is, so visibility changes made by earlier items in the list count.
                QuestionActionType.SkipIfNoVisible -> {
                    return QuestionnaireScriptResult(
                        if (question.hasVisibleAnswers()) QuestionnaireScriptResult.Type.Ok else QuestionnaireScriptResult.Type.Skip
                    )
                }
                QuestionActionType.SkipIfVisibleNoMoreThan -> {
                    // The threshold is at least 1, and a null, zero or negative setting becomes 1.
                    // With 3, three visible answers give Skip and four give Ok. With 1 it skips
                    // when at most one answer is visible.
                    val param: Long =
                        if (actionItem.actionVariableLong != null && actionItem.actionVariableLong!! >= 1) actionItem.actionVariableLong!! else 1
                    // The count is taken after any hide or show items earlier in the same list
                    // have run.
                    return QuestionnaireScriptResult(
                        if (question.getVisibleAnswersCount() <= param) QuestionnaireScriptResult.Type.Skip else QuestionnaireScriptResult.Type.Ok
                    )
                }
                QuestionActionType.ChooseFirstVisibleAnswer -> {
                    // Only the plain and dropdown choice types may auto-select; ClickTest_Text,
                    // Ranking and table types, which other answer actions accept, fail here.
                    if (question.type !in listOf(
                            QuestionType.SingleChoice,
                            QuestionType.MultipleChoice,
                            QuestionType.Dropdown_SingleChoice,
                            QuestionType.Dropdown_MultipleChoice
                        )
                    ) {
                        throw FatalSurveyException(R.string.action_error_not_choices_question, question.questionNumber, "Answers")
                    }
                    // The action fires only when the visible count equals the configured number
                    // exactly. With 1, a single visible answer is chosen; two visible answers, or
                    // a null setting, skip this item and go on to the next one.
                    if (actionItem.actionVariableLong == null || question.getVisibleAnswersCount() != actionItem.actionVariableLong!!.toInt()) {
                        continue
                    }
                    // An empty visible list also moves on to the next item instead of failing.
                    val visibleAnswer = question.getVisibleColumns().firstOrNull() ?: continue
                    // The saved answer for the first visible column is fetched with the third
                    // argument true and asserted non-null. It is then marked checked with that
                    // column and question, and the run returns Answered.
                    val savedAnswer = question.getSavedAnswer(visibleAnswer.code, null, true)!!
                    savedAnswer.setChecked(true, null, visibleAnswer, question, true)
                    return QuestionnaireScriptResult(
                        QuestionnaireScriptResult.Type.Answered
                    )
                }
                QuestionActionType.ResetAnswers -> {
                    // Clears the question's answers, then notifies the listener, if there is one,
                    // with the question number; the run continues with the next item.
                    question.reset()
                    uiVmListener?.onDurationUpdated(question.questionNumber)
                }
                // These four take no parameters; the type checks at the top of the loop have
                // already ensured the question has answers or rows as needed.
                QuestionActionType.HideAll -> {
                    question.hideAll()
                }
                QuestionActionType.RowsHideAll -> {
                    question.hideAllRows()
                }
                QuestionActionType.ShowAll -> {
                    question.showAll()
                }
                QuestionActionType.RowsShowAll -> {
                    question.showAllRows()
                }
                QuestionActionType.SetVariableValueFromOpenValue, QuestionActionType.SetVariableValue -> {
                    // Both types need a variable name in actionVariableText. SetVariableValue also
                    // needs a literal value in actionVariableText2, and
                    // SetVariableValueFromOpenValue needs a source question number in
                    // actionVariableLong2.
                    if (actionItem.type == QuestionActionType.SetVariableValueFromOpenValue && actionItem.actionVariableLong2 == null) {
                        throw FatalSurveyException(R.string.action_error_no_question_specified)
                    }
                    if (actionItem.actionVariableText.isNullOrBlank()) {
                        throw FatalSurveyException(R.string.action_error_variable_name_is_missing)
                    }
                    if (actionItem.type == QuestionActionType.SetVariableValue && actionItem.actionVariableText2.isNullOrBlank()) {
                        throw FatalSurveyException(R.string.action_error_variable_value_or_code_is_missing)
                    }

                    // For SetVariableValue the literal text is the value, so name "age" with text2
                    // "30" stores the string "30".
                    var varValue = actionItem.actionVariableText2
                    if (actionItem.type == QuestionActionType.SetVariableValueFromOpenValue) {
                        val sourceVarQuestion: Question =
                            interview.questions.find { it.questionNumber == actionItem.actionVariableLong2!! }
                                ?: throw FatalSurveyException(R.string.action_error_question_not_found)
                        // With no column code, the source must be an open text or numeric
                        // question, and the value comes from its first saved answer: the text
                        // value for Text, Email and DateTime, or the number rendered as a string
                        // for Numeric, Rating and Slider.
                        if (actionItem.actionVariableText2.isNullOrBlank()) {
                            if (sourceVarQuestion.type == QuestionType.Text || sourceVarQuestion.type == QuestionType.Email || sourceVarQuestion.type == QuestionType.DateTime) {
                                varValue = sourceVarQuestion.answers[0].valueTxt
                            } else if (sourceVarQuestion.type == QuestionType.Numeric || sourceVarQuestion.type == QuestionType.Rating || sourceVarQuestion.type == QuestionType.Slider) {
                                varValue = sourceVarQuestion.answers[0].valueNumAsString
                            } else {
                                throw FatalSurveyException(R.string.action_error_wrong_question_type)
                            }
                        } else {
                            // With a column code, the source must be a choice-type question, and
                            // the code selects one of its columns.
                            if (sourceVarQuestion.type != QuestionType.SingleChoice &&
                                sourceVarQuestion.type != QuestionType.MultipleChoice &&
                                sourceVarQuestion.type != QuestionType.ClickTest_Text &&
                                sourceVarQuestion.type != QuestionType.Dropdown_SingleChoice &&
                                sourceVarQuestion.type != QuestionType.Dropdown_MultipleChoice &&
                                sourceVarQuestion.type != QuestionType.Ranking
                            ) {
                                throw FatalSurveyException(R.string.action_error_wrong_question_type)
                            }
                            // The column must exist, but the saved answer may be missing, in which
                            // case an open value yields null.
                            val column = sourceVarQuestion.getColumn(actionItem.actionVariableText2!!.toLong())
                            val answer = sourceVarQuestion.getSavedAnswer(actionItem.actionVariableText2!!.toLong(), null, false)
                            if (column == null) {
                                throw FatalSurveyException(R.string.action_error_answer_for_variable_not_found)
                            }
                            // An open text column gives the answer's text, and an open number
                            // column gives its number as a string. A column with neither flag
                            // leaves varValue as the code text itself, so code "5" on a plain
                            // column stores "5".
                            if (column.openValueText) {
                                varValue = answer?.valueTxt
                            } else if (column.openValueNumber) {
                                varValue = answer?.valueNumAsString
                            }
                        }
                    }
                    // Written twice: into the run's condition context, so later conditions in this
                    // list see it, and into the caller's holder, so it outlives this run.
                    conditionContext.setVariable(actionItem.actionVariableText!!, varValue)
                    variablesHolder.setVariable(actionItem.actionVariableText!!, varValue)
                }
                QuestionActionType.ReturnError -> {
                    // The Android Context is resolved from the global Kodein container only to
                    // look up the default message.
                    val appContext by DI.global.instance<Context>()
                    // Throws instead of returning, so later items do not run. The caller receives
                    // a validation error with the scripted text, or with the default string
                    // resource when the text is null or empty.
                    throw AnswersValidationError(
                        ValidationResult(
                            if (actionItem.actionVariableText.isNullOrEmpty()) appContext.getString(R.string.action_error_default) else actionItem.actionVariableText!!
                        )
                    )
                }
                QuestionActionType.CopyAnswersFromAnotherQuestion -> {
                    // actionVariableLong is the source question; the question being processed is
                    // the destination.
                    if (actionItem.actionVariableLong == null) {
                        throw FatalSurveyException(R.string.action_error_no_source_question)
                    }
                    val sourceQuestionNumber = actionItem.actionVariableLong!!
                    val sourceQuestion = interview.getQuestion(sourceQuestionNumber)
                        ?: throw FatalSurveyException(R.string.action_error_question_not_found)
                    // Allowed source types. Rating is not among them, so a Rating source fails
                    // here before the pairing rules below.
                    if (sourceQuestion.type !in listOf(
                            QuestionType.Text,
                            QuestionType.Email,
                            QuestionType.DateTime,
                            QuestionType.Numeric,
                            QuestionType.Slider,
                            QuestionType.SingleChoice,
                            QuestionType.MultipleChoice,
                            QuestionType.ClickTest_Text,
                            QuestionType.Dropdown_SingleChoice,
                            QuestionType.Dropdown_MultipleChoice
                        )
                    ) {
                        throw FatalSurveyException(R.string.action_error_wrong_source_question_type)
                    }
                    // Allowed destination types, which, unlike the source list, include Rating.
                    if (question.type !in listOf(
                            QuestionType.Text,
                            QuestionType.Email,
                            QuestionType.DateTime,
                            QuestionType.Numeric,
                            QuestionType.Rating,
                            QuestionType.Slider,
                            QuestionType.SingleChoice,
                            QuestionType.MultipleChoice,
                            QuestionType.ClickTest_Text,
                            QuestionType.Dropdown_SingleChoice,
                            QuestionType.Dropdown_MultipleChoice
                        )
                    ) {
                        throw FatalSurveyException(R.string.action_error_wrong_destination_question_type)
                    }
                    val sourceQuestionType = sourceQuestion.type
                    val destinationQuestionType = question.type
                    // Pairing rules: Text copies only into Text, DateTime into Text or DateTime,
                    // and Email into Text or Email. Numeric-like types copy into Text or any
                    // numeric-like type, single choice into any single or multiple choice, and
                    // multiple choice only into multiple choice. For example, Numeric into Text
                    // passes and MultipleChoice into SingleChoice fails.
                    if ((
                                sourceQuestionType == QuestionType.Text && destinationQuestionType !in listOf(
                                    QuestionType.Text
                                )
                                        || sourceQuestionType == QuestionType.DateTime && destinationQuestionType !in listOf(
                                    QuestionType.Text,
                                    QuestionType.DateTime
                                )
                                        || sourceQuestionType == QuestionType.Email && destinationQuestionType !in listOf(
                                    QuestionType.Text,
                                    QuestionType.Email
                                )
                                        || (sourceQuestionType == QuestionType.Numeric || sourceQuestionType == QuestionType.Slider || sourceQuestionType == QuestionType.Rating) && destinationQuestionType !in listOf(
                                    QuestionType.Text,
                                    QuestionType.Numeric,
                                    QuestionType.Slider,
                                    QuestionType.Rating
                                )
                                        || (sourceQuestionType == QuestionType.SingleChoice || sourceQuestionType == QuestionType.Dropdown_SingleChoice) && destinationQuestionType !in listOf(
                                    QuestionType.SingleChoice,
                                    QuestionType.Dropdown_SingleChoice,
                                    QuestionType.MultipleChoice,
                                    QuestionType.Dropdown_MultipleChoice,
                                    QuestionType.ClickTest_Text
                                )
                                        || (sourceQuestionType == QuestionType.MultipleChoice || sourceQuestionType == QuestionType.Dropdown_MultipleChoice || sourceQuestionType == QuestionType.ClickTest_Text) && destinationQuestionType !in listOf(
                                    QuestionType.MultipleChoice,
                                    QuestionType.Dropdown_MultipleChoice,
                                    QuestionType.ClickTest_Text
                                )
                            )
                    ) {
                        throw FatalSurveyException(R.string.action_error_wrong_destination_question_type)
                    }
                    // Open types contribute a single null code, so exactly one saved answer is
                    // looked up for them.
                    val sourceCodes: MutableList<Long?> = mutableListOf()
                    if (sourceQuestionType in listOf(
                            QuestionType.Text,
                            QuestionType.Numeric,
                            QuestionType.Slider,
                            QuestionType.Rating,
                            QuestionType.DateTime,
                            QuestionType.Email
                        )
                    ) {
                        sourceCodes.add(null) // для вопросов с открытым текстом и числом добавляем null
                    } else {
                        // For choice sources, actionVariableText lists the codes to copy. Entries
                        // are not trimmed, so "1,2" parses but "1, 2" is a format error. Without
                        // the text, every source column is used.
                        if (!actionItem.actionVariableText.isNullOrBlank()) {
                            try {
                                sourceCodes.addAll(actionItem.actionVariableText!!.split(',')
                                    .map { it.toLong() })
                            } catch (e: NumberFormatException) {
                                throw FatalSurveyException(R.string.action_error_wrong_codes_list_format)
                            }
                        } else {
                            sourceQuestion.columns.forEach { sourceCodes.add(it.code) }
                        }
                    }

                    val destinationCodes: MutableList<Long?> = mutableListOf()
                    if (destinationQuestionType in listOf(
                            QuestionType.Text,
                            QuestionType.Numeric,
                            QuestionType.Slider,
                            QuestionType.Rating,
                            QuestionType.DateTime,
                            QuestionType.Email
                        )
                    ) {
                        destinationCodes.add(null) // для вопросов с открытым текстом и числом добавляем null
                    } else {
                        // For choice destinations, actionVariableText2 gives the target codes
                        // under the same no-trim rule. Without it the source codes are reused, so
                        // each code maps onto itself.
                        if (!actionItem.actionVariableText2.isNullOrBlank()) {
                            try {
                                destinationCodes.addAll(actionItem.actionVariableText2!!.split(',')
                                    .map { it.toLong() })
                            } catch (e: NumberFormatException) {
                                throw FatalSurveyException(R.string.action_error_wrong_codes_list_format)
                            }
                        } else {
                            destinationCodes.addAll(sourceCodes) // записываем в те же самые коды
                        }
                    }

                    // Источник и приемник должны содержать одинаковое количество кодов
                    if (sourceCodes.size != destinationCodes.size) {
                        // For instance, source "1,2" with destination "10" gives two codes against
                        // one and fails, while Text into Text gives one null against one null and
                        // passes.
                        throw FatalSurveyException(R.string.action_error_codes_count_is_different)
                    }

                    // Codes pair by position: source "1,2" with destination "10,20" copies answer
                    // 1 into 10 and answer 2 into 20. Only checked source answers are copied;
                    // unchecked ones leave the destination as it was.
                    for (i in sourceCodes.indices) {
                        val sourceAnswer = sourceQuestion.getSavedAnswer(sourceCodes[i], null, false)
                        // Если ответ выбран в источнике - найдем ячейку в приемнике и установим себе это значение
                        if (sourceAnswer != null && sourceAnswer.isChecked) {
                            val destAnswerCode = destinationCodes[i]
                            // The destination answer is fetched with the third argument true; if
                            // it still comes back null, that pair is skipped.
                            val destAnswer = question.getSavedAnswer(destAnswerCode, null, true)
                            val destColumn = question.getColumn(destAnswerCode)
                            if (destAnswer != null) {
                                // Text goes to an open-text column or a text-like question: a
                                // numeric-like source supplies its number as a string, and any
                                // other source supplies its text.
                                if ((destColumn != null && destColumn.openValueText) || destinationQuestionType in listOf(
                                        QuestionType.Text,
                                        QuestionType.DateTime,
                                        QuestionType.Email
                                    )
                                ) {
                                    if (sourceQuestionType !in listOf(
                                            QuestionType.Numeric,
                                            QuestionType.Rating,
                                            QuestionType.Slider
                                        )
                                    ) {
                                        destAnswer.valueTxt = sourceAnswer.valueTxt
                                    } else {
                                        destAnswer.valueTxt = sourceAnswer.valueNumAsString
                                    }
                                }

                                // A number goes to an open-number column or a numeric-like
                                // question, as the string form of the source number.
                                if ((destColumn != null && destColumn.openValueNumber) || destinationQuestionType in listOf(
                                        QuestionType.Numeric,
                                        QuestionType.Rating,
                                        QuestionType.Slider
                                    )
                                ) {
                                    destAnswer.setValueNumAsString(sourceAnswer.valueNumAsString)
                                }
                                // Each copied pair ends checked on the destination, with the
                                // destination column and question passed along.
                                destAnswer.setChecked(true, null, destColumn, question, true)
                            }
                        }
                    }
                }
            }
        }
        // Reached when no item returned early, including when every condition was false or every
        // item was skipped.
        return QuestionnaireScriptResult(QuestionnaireScriptResult.Type.Ok)
    }

}
