/*
 * Applies unary plus, minus or logical not to the value on top of the calculator stack and pushes
 * the result. The operator string is resolved at construction, so an unknown symbol throws
 * UNKNOWN_OPERATOR before any evaluation.
 */
package expression.ops

import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import com.talrora.expressionslib.ExpressionException
import java.math.BigDecimal

class UnaryExpression(unaryOp: String) : ExprOp {

    private val operator: UnaryOperator = operators[unaryOp] ?: throw ExpressionException(ExpressionErrors.UNKNOWN_OPERATOR)

    /*
    By UnaryOperation we return only Long , Boolean  or BigDecimal
    */
    override fun apply(calc: Calculator) {
        val operand = calc.pop()
        // Rejects null, not on a non-Boolean value, and plus or minus on anything other than Long
        // or BigDecimal, so the casts below cannot fail.
        if (operand == null || (operator == UnaryOperator.Not && operand !is Boolean)
            || (arrayOf(UnaryOperator.Plus, UnaryOperator.Minus)
                .contains(operator) && operand !is Long && operand !is BigDecimal)
        )
            throw ExpressionException(ExpressionErrors.INVALID_OPERAND)

        calc.push(
            when (operator) {
                // Plus pushes the operand back unchanged; it keeps its type.
                UnaryOperator.Plus -> operand
                UnaryOperator.Not -> !(operand as Boolean)
                UnaryOperator.Minus ->
                    if (operand is BigDecimal)
                        operand.negate()
                    else
                        -(operand as Long)
            }
        )
    }

    private enum class UnaryOperator {
        Plus,
        Minus,
        Not
    }

    companion object {
        /**
         * Both "not" and "!" map to Not; keys must match exactly, so "NOT" is unknown.
         */
        @Suppress("SpellCheckingInspection")
        private val operators = hashMapOf(
            "+" to UnaryOperator.Plus,
            "-" to UnaryOperator.Minus,
            "not" to UnaryOperator.Not,
            "!" to UnaryOperator.Not
        )
    }
}
