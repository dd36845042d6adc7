/*
 * Maps a token to plus, minus, multiply or divide when the object is built. On apply it pops the
 * right operand and then the left one. Two Longs use Long arithmetic. If either side is a
 * BigDecimal, both are widened to BigDecimal. A String on either side allows only plus, as
 * concatenation. Every failure leaves as MATH_FAILED.
 */
package expression.ops

import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import com.talrora.expressionslib.ExpressionException
import java.math.BigDecimal

/**
 * Операция с числами и строками: сложение, вычитание, умножение, деление
 */
class MathOp(mathOp: String) : ExprOp {
	private enum class MathType {
		Plus, Minus, Mul, Div
	}

	private var mathType: MathType

	init {
		// An unknown token, such as "%", throws at construction.
		mathType = operators[mathOp] ?: throw ExpressionException(ExpressionErrors.UNKNOWN_MATH_OP)
	}

	@Throws(ExpressionException::class)
	override fun apply(calc: Calculator) {
		// Popped first because it was pushed last; with 10 then 3 pushed, "-" yields 10 - 3 = 7.
		val right = calc.pop()
		val left = calc.pop()
		val res: Any
		try {
			if (left != null && right != null) {
				if ((left is BigDecimal || left is Long) && (right is BigDecimal || right is Long)) {
					if (left is Long && right is Long) {
						// Simple long operations
						res = when (mathType) {
							MathType.Plus -> {
								// Long arithmetic wraps silently on overflow; Long.MAX_VALUE + 1
								// gives Long.MIN_VALUE.
								left + right
							}
							MathType.Minus -> {
								left - right
							}
							MathType.Mul -> {
								left * right
							}
							MathType.Div -> {
								// Truncates toward zero, so 7 / 2 = 3; a zero divisor throws
								// ArithmeticException, which the catch turns into MATH_FAILED.
								left / right
							}
						}
					} else {
						// Use Decimal
						var l =
							if (left is Long) BigDecimal.valueOf(left) else left as BigDecimal
						val r =
							if (right is Long) BigDecimal.valueOf(right) else right as BigDecimal
						res = when (mathType) {
							MathType.Plus -> {
								// The sum takes the larger scale of the two operands, e.g. 1.5 + 2
								// = 3.5.
								l.add(r)
							}
							MathType.Minus -> {
								l.subtract(r)
							}
							MathType.Mul -> {
								l.multiply(r)
							}
							MathType.Div -> {
								// Raising an integral dividend to scale 1 keeps one decimal: 7 /
								// 2.0 becomes 7.0 / 2.0 = 3.5 and 1 / 3.0 gives 0.3, not 0.
								if (l.scale() == 0) {
									l = l.setScale(1)
								}
								// result keeps the dividend's scale
								l.divide(r, BigDecimal.ROUND_HALF_UP)
							}
						}
						// TODO(): Implement Rounding or Scale or MathContext
					}
				} else if (left is String || right is String) {
					if (mathType == MathType.Plus) {
						// String concatenation
						val leftString = if (left is String) left else left.toString()
						val rightString = if (right is String) right else right.toString()
						res = leftString + rightString
					} else {
						throw ExpressionException(ExpressionErrors.STRING_OP_NOT_PLUS)
					}
				} else {
					// Reached for other pairs, e.g. a Boolean and a Long.
					throw ExpressionException(ExpressionErrors.BAD_OPERAND_TYPES)
				}
			} else {
				// A null on either side makes every operation fail.
				throw ExpressionException(ExpressionErrors.NULL_OPERAND)
			}
		} catch (e: Exception) {
			// This also catches the ExpressionExceptions thrown above, so callers see MATH_FAILED
			// carrying the inner message, e.g. for a null operand.
			throw ExpressionException(ExpressionErrors.MATH_FAILED, e.message)
		}
		calc.push(res)
	}

	companion object {
		private val operators = hashMapOf<String, MathType>(
			"+" to MathType.Plus,
			"-" to MathType.Minus,
			"/" to MathType.Div,
			"*" to MathType.Mul
		)
	}
}
