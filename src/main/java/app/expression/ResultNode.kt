/*
 * Handles a result test written as result, then an equality operator, then a value. The
 * constructor reads the operator and the value, and compile adds the comparison in postfix order
 * before marking the calculator.
 */
package app.expression

import com.talrora.common.enums.InterviewResult
import com.talrora.expressionslib.ExpressionException
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import expression.ops.CompareOp
import expression.ops.ConstOp
import expression.ops.IntValueOp

class ResultNode(tokens: ExpressionTokenizer) : ExpressionNode("", ExpressionNode.NodeValue) {
    /**
     * Initialized in declaration order, before init runs, so it holds the token right after
     * result. An empty token at the end of input fails the check.
     */
    private val token2: String = tokens.nextToken()
    private val result: InterviewResult

    init {
        if (!ExpressionTokenizer.isEqualityOperator(token2)) {
            throw ExpressionException(ExpressionErrors.EXPECTED_EQUALITY_OPERATOR)
        }

        val value = InterviewResult.tryParse(tokens.nextToken())
        if (value == null) {
            throw ExpressionException(ExpressionErrors.INVALID_RESULT_VALUE)
        }
        result = value
    }

    override fun compile(calculator: Calculator) {
        calculator.add(IntValueOp())
        calculator.add(ConstOp(result.value.toLong()))
        calculator.add(CompareOp(token2))
        calculator.markResult(true)
    }
}
