package com.talrora.expressionslib

import app.expression.ExpressionBlock
import app.expression.ExpressionTokenizer
import app.expression.ValueHolder
import com.talrora.common.enums.InterviewResult
import expression.ops.ExprOp
import interfaces.InterviewInfo
import items.AnsweredItem

/**
 * Evaluates a condition or counter expression. [parse] tokenizes and compiles the text into a list
 * of ops; evaluating runs them over a value stack against an interview: `qN` reads the answers of
 * question N, `result` the interview's result, names the context's variables.
 */
class Calculator(val context: ConditionContext = ConditionContext()) {

    private val ops = ArrayList<ExprOp>()
    private val stack = ArrayList<Any?>()
    private val questionIds = HashSet<Long>()
    private var usesResult = false
    private var interview: InterviewInfo? = null

    /**
     * The question the expression referred to last; every question set here is remembered for
     * [containsQuestion].
     */
    var questionId: Long = 0
        set(value) {
            field = value
            questionIds.add(value)
        }

    fun add(op: ExprOp) {
        ops.add(op)
    }

    fun markResult(flag: Boolean) {
        usesResult = flag
    }

    fun push(value: Any?) {
        stack.add(value)
    }

    fun pop(): Any? = stack.removeAt(stack.size - 1)

    fun variables(): ConditionContext.Variables = context.variables

    /**
     * The interview's result code, 0 (Unknown) while there is no interview.
     */
    fun intValueHolder(): ResultHolder = ResultHolder()

    fun findAnswerBlock(blockId: Long): AnsweredItem? =
        interview?.questions?.firstOrNull { it.questionNumber == blockId }

    /**
     * Runs the compiled ops and returns the value they leave.
     */
    @Throws(ExpressionException::class)
    fun evaluate(): Any? {
        stack.clear()
        for (op in ops) {
            op.apply(this)
        }
        return pop()
    }

    /**
     * Runs the expression against the interview; its value must be a Boolean.
     */
    @Throws(ExpressionException::class)
    fun evaluate(interview: InterviewInfo): Boolean {
        this.interview = interview
        try {
            return evaluate() as? Boolean ?: throw ExpressionException(ExpressionErrors.NOT_BOOLEAN_RESULT)
        } finally {
            this.interview = null
        }
    }

    @Throws(ExpressionException::class)
    fun calculate(interview: InterviewInfo): Boolean = evaluate(interview)

    fun hasQuestionReferences(): Boolean = questionIds.isNotEmpty()

    fun containsQuestion(questionId: Long): Boolean = questionIds.contains(questionId)

    fun containsResult(): Boolean = usesResult

    inner class ResultHolder : ValueHolder {
        override val value: Int
            get() = (interview?.result ?: InterviewResult.Unknown).value
    }

    companion object {
        @Throws(ExpressionException::class)
        fun parse(expr: String, context: ConditionContext = ConditionContext()): Calculator {
            val calculator = Calculator(context)
            ExpressionBlock(ExpressionTokenizer(expr)).compile(calculator)
            return calculator
        }

        @Throws(ExpressionException::class)
        fun create(expr: String): Calculator = parse(expr)
    }
}
