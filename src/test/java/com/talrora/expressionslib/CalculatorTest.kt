package com.talrora.expressionslib

import android.content.res.Resources
import com.talrora.app.R
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.Interview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    private lateinit var resources: Resources

    // An interview as the app reads it back from its database row: Q1 answered with code 2, Q2
    // with code 1 and the number 25, Q3 unanswered, completed.
    private val interview = Interview().apply {
        json = """{"unique_id":"i1","result":100,"questions":[
            {"number":1,"answers":[{"code":2,"is_checked":true}]},
            {"number":2,"answers":[{"code":1,"is_checked":true,"value_num":25}]},
            {"number":3,"answers":[{"code":1,"is_checked":false}]}]}"""
    }

    @Before
    fun bindResources() {
        resources = RuntimeEnvironment.getApplication().resources
        DI.global.addConfig { bind<Resources>() with instance(resources) }
    }

    @Test
    fun conditionsOfSkipLogicAndActionsEvaluateOnTheInterview() {
        assertTrue(Calculator.parse("q1 = 2 and q2 (valueNum >= 18 and valueNum < 30)").evaluate(interview))
        assertFalse(Calculator.parse("Q1 = 3 or q3").evaluate(interview))
        assertTrue(Calculator.parse("not q3 and result = Completed").evaluate(interview))

        // An action condition: bare q is the current question, and a variable set in the context
        // is seen by the conditions parsed after it.
        val context = ConditionContext(2)
        context.setVariable("Age", "25")
        assertTrue(Calculator.parse("q > 0 and age >= 18", context).evaluate(interview))
    }

    @Test
    fun counterAndQuotaExpressionsCountTheInterviewAndTellWhatTheyReferTo() {
        val counter = Counter().apply {
            expression = "q1 = 2"
            quotaExpression = "q2 (valueNum < 30) and result = 100"
        }
        val main = Calculator.create(counter.expression)
        assertTrue(main.calculate(interview))
        assertFalse(main.containsResult())

        val quota = Calculator.create(counter.quotaExpression!!)
        assertTrue(quota.calculate(interview))
        assertTrue(quota.containsQuestion(2))
        assertFalse(quota.containsQuestion(1))
        assertTrue(quota.containsResult())
        assertFalse(Calculator.create("result = Overquoting").hasQuestionReferences())
    }

    @Test
    fun syntaxErrorsMissingVariablesAndNonBooleanResultsThrowTheirExpressionException() {
        val syntax = assertThrows(ExpressionException::class.java) { Calculator.parse("q1 = 2 and and q2") }
        assertEquals(resources.getString(R.string.expression_error_missing_operand), syntax.message)

        val missing = assertThrows(ExpressionException::class.java) { Calculator.parse("x > 1").evaluate(interview) }
        assertEquals(resources.getString(R.string.expression_error_var_not_found, "x"), missing.message)

        val notBoolean = assertThrows(ExpressionException::class.java) { Calculator.parse("1 + 2").evaluate(interview) }
        assertEquals(resources.getString(R.string.expression_error_not_boolean_result), notBoolean.message)
    }
}
