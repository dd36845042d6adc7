/*
 * Evaluates a counter's boolean expressions against interviews, renders its name and value as HTML
 * font markup, and rebuilds the CounterInterview rows that link counters to matching interviews.
 * recalculateCounters refills those rows on a background coroutine, and getValue counts them and
 * adds the server value. Both evaluation functions get their Calculator from prepareCalculator.
 */
package com.talrora.app.model

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.CounterInterview
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.expressionslib.ExpressionException
import com.talrora.dal.database.IDataContext as DataContext
import org.kodein.di.conf.global
import com.talrora.expressionslib.Calculator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.instance

@Throws(ExpressionException::class)
fun Counter.calculateMainExpression(interview: Interview): Boolean {
    val calculator = this.prepareCalculator(false)
    // A blank expression yields no calculator, and the counter then counts as not matched.
    return calculator?.calculate(interview) ?: false
}

@Throws(ExpressionException::class)
fun Counter.calculateQuotaExpression(interview: Interview): Boolean {
    val calculator = this.prepareCalculator(true)
    // If the quota expression is blank, this evaluates the main expression instead.
    return calculator?.calculate(interview) ?: false
}

fun Counter.getDisplayName(): String {
    // The success marker takes priority over the include marker, which takes priority over muted.
    val nameFontColor = when {
        this.successMarker -> {
            "#008000"
        }
        this.includeSuccessMarker -> {
            "#17A2B8"
        }
        this.displayMuted -> {
            "#777777"
        }
        else -> {
            "#000000"
        }
    }

    val sb = StringBuilder()
    sb.append("<font color=\"$nameFontColor\">")
    if (this.successMarker || this.displayBold) {
        sb.append("<b>$name</b></font>")
    } else {
        sb.append("$name</font>")
    }

    return sb.toString()
}

fun Counter.getDisplayValues(): String {
    val currentValue = this.getValue()
    val quotaValue = this.quota

    // Shows "?" when there is no server value and no local matches. Otherwise, with a quota, a
    // value below it is blue and a value that reaches it is red. A value whose integer differs
    // from the quota also gets "(!)", so quota 5 and value 7 show "7 (!)".
    val valueFontColor = if (this.serverValue == null && currentValue == 0) {
        "<font color=\"#0000ff\">?</font>"
    } else if (quotaValue != null) {
        if (quotaValue > currentValue)
            "<font color=\"#0000ff\">$currentValue</font>"
        else
            if (quotaValue.toInt() != currentValue)
                "<font color=\"#ff0000\">$currentValue (!)</font>"
            else
                "<font color=\"#ff0000\">$currentValue</font>"
    } else {
        "<font color=\"#0000ff\">$currentValue</font>"
    }

    var displayInfo = quotaValue?.let {
        // Calls getValue again, which repeats the database count. The quota is green while it is
        // still above the value.
        val quotaFontColor = if (it > this.getValue()) "<font color=\"#008000\">$it</font>" else "<font color=\"#ff0000\">$it</font>"
        "$valueFontColor / $quotaFontColor"
    } ?: "$valueFontColor"

    return displayInfo
}

fun Counter.Companion.recalculateCounters(project: Project, scope: CoroutineScope) {
    // Runs on Dispatchers.Default, and the caller's scope decides when the work is cancelled.
    scope.launch(Dispatchers.Default) {
        Logger.info("Recalculating counters...")

        val dataContext: DataContext by DI.global.instance()

        val counters = dataContext.counterDao.getByProjectId(project.id)
        val interviews = dataContext.interviewDao.getByProjectAndUploadState(project.id, false)

        counters.forEach {
            // Called with the counter's tableId before reinsertion, so rows from an earlier run
            // are removed first.
            dataContext.counterInterviewDao.deleteByInterview(it.tableId)

            interviews.forEach { interview ->
                try {
                    if (it.calculateMainExpression(interview)) {
                        val counterInterview = CounterInterview()
                        counterInterview.interviewId = interview.id
                        counterInterview.counterId = it.tableId
                        dataContext.counterInterviewDao.insert(counterInterview)
                    }
                }
                catch (e: Exception) {
                    Logger.error(e, "Exception occurred while recalculating counters.")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            dataContext.counterDao.save(it)
        }
    }
}

fun Counter.getValue() : Int {
    val dataContext: DataContext by DI.global.instance()
    val currentValue = dataContext.counterInterviewDao.countByInterview(this.tableId)
    // Adds the server value to the local row count, so 3 rows and serverValue 10 give 13. A null
    // serverValue counts as 0.
    return currentValue + (this.serverValue ?: 0)
}

// Uses the quota expression when requested and present, otherwise the main expression.
@Throws(ExpressionException::class)
private fun Counter.prepareCalculator(isQuota: Boolean): Calculator? {
    var calculator: Calculator? = null
    if (isQuota && !quotaExpression.isNullOrBlank()) {
        calculator = Calculator.create(quotaExpression!!)
    } else if (expression.isNotBlank()) {
        calculator = Calculator.create(expression)
    }
    return calculator
}

@Throws(ExpressionException::class)
fun Counter.quotaExpressionContainsQuestion(questionId: Long): Boolean {
    val calculator = this.prepareCalculator(true) ?: return false
    // An expression with no question references at all counts as containing every question.
    return !calculator.hasQuestionReferences() || calculator.containsQuestion(questionId)
}

@Throws(ExpressionException::class)
fun Counter.quotaExpressionContainsResult(): Boolean {
    val calculator = this.prepareCalculator(true) ?: return false
    return calculator.containsResult()
}
