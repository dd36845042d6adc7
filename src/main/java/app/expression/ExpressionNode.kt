/*
 * Defines the node type shared by the expression parser. Each node holds a token, a kind that
 * validate may change, and links to its neighbours in a block's list. compile turns a node into
 * one Calculator operation chosen by its kind, and precedence orders binary operators during
 * compilation. parse is the entry point from raw text.
 */
package app.expression

import com.talrora.expressionslib.ExpressionException
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import expression.ops.BooleanOp
import expression.ops.CompareOp
import expression.ops.ConstOp
import expression.ops.MathOp
import expression.ops.UnaryExpression
import java.math.BigDecimal

open class ExpressionNode(val token: String, var type: Int) {

    var previous: ExpressionNode? = null
    var next: ExpressionNode? = null

    /**
     * Literal values are tried in order, so a digit string too large for a Long, such as
     * 99999999999999999999, falls through to BigDecimal. A token matching none of the cases fails
     * with INVALID_VALUE.
     */
    open fun compile(calculator: Calculator) {
        when (type) {
            NodeOperator -> {
                if (ExpressionTokenizer.isArithmeticOperator(token))
                    calculator.add(MathOp(token))
                else if (ExpressionTokenizer.isComparisonOperator(token))
                    calculator.add(CompareOp(token))
                else if (ExpressionTokenizer.isBooleanOperator(token))
                    calculator.add(BooleanOp(token))
            }
            NodeValue -> {
                if (token == "null")
                    calculator.add(ConstOp(null))
                else if (token == "true" || token == "any" || token == "all")
                    calculator.add(ConstOp(true))
                else if (token == "false")
                    calculator.add(ConstOp(false))
                else if (ExpressionTokenizer.isQuoted(token))
                    calculator.add(ConstOp(ExpressionTokenizer.unquote(token)))
                else if (ExpressionTokenizer.isLong(token))
                    calculator.add(ConstOp(token.toLong()))
                else if (ExpressionTokenizer.isDecimal(token))
                    calculator.add(ConstOp(BigDecimal(token)))
                else
                    throw ExpressionException(ExpressionErrors.INVALID_VALUE)
            }
            NodeUnary -> {
                calculator.add(UnaryExpression(token))
            }
        }
    }

    /**
     * Higher values bind tighter: * and / are 4, + and - take the default 3, comparisons are 2,
     * and, not, && and ! are 1, and or and || are 0.
     */
    val precedence: Int
        get() = when {
            token == "*" || token == "/" -> 4
            ExpressionTokenizer.isComparisonOperator(token) -> 2
            ExpressionTokenizer.isLogicalOperator(token) -> 1
            ExpressionTokenizer.isOrOperator(token) -> 0
            else -> 3
        }

    companion object {
        // node kinds: a value or sub-expression, a binary operator, a prefix operator
        const val NodeValue = 0
        const val NodeOperator = 1
        const val NodeUnary = 2

        /**
         * Tokenizes and parses the whole text. The returned block is already validated but still
         * has to be compiled.
         */
        fun parse(expressionText: String): ExpressionNode {
            val tokens = ExpressionTokenizer(expressionText)
            return ExpressionBlock(tokens)
        }
    }
}
