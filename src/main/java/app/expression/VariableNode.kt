/*
 * Compiles a variable reference into one op that reads that variable's value.
 */
package app.expression

import com.talrora.expressionslib.Calculator
import expression.ops.GetVarValueOp

class VariableNode(private val variableName: String) : ExpressionNode("", 0) {
    override fun compile(calculator: Calculator) {
        calculator.add(GetVarValueOp(variableName))
    }
}
