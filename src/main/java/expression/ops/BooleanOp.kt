/*
 * Maps an operator token to And or Or when the object is built. On apply it pops two operands,
 * requires both to be Boolean, and pushes the combined result.
 */
package expression.ops

import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import com.talrora.expressionslib.ExpressionException

/**
 * Булевские операции: and, or
 */
class BooleanOp(booleanOp: String) : ExprOp {
	private enum class BoolOpType {
		And, Or
	}

	private val op: BoolOpType

	init {
		// The lookup is case-sensitive, so a token like "AND" throws here at construction.
		op = operators[booleanOp] ?: throw ExpressionException(ExpressionErrors.UNKNOWN_BOOL_OP)
	}

	override fun apply(calc: Calculator) {
		// The first pop is the right operand, and both operands are already evaluated, so neither
		// side is skipped.
		val o = calc.pop()
		val o2 = calc.pop()
		if (o2 !is Boolean || o !is Boolean) {
			throw ExpressionException(ExpressionErrors.BOOL_OPERAND_TYPE)
		}
		val res = when (op) {
			BoolOpType.And -> o2 && o
			BoolOpType.Or -> o2 || o
		}
		calc.push(res)
	}

	companion object {
		private val operators = hashMapOf<String, BoolOpType>(
			"and" to BoolOpType.And,
			"&&" to BoolOpType.And,
			"or" to BoolOpType.Or,
			"||" to BoolOpType.Or
		)
	}
}
