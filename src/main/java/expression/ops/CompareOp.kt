package expression.ops

import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import com.talrora.expressionslib.ExpressionException
import java.math.BigDecimal

/**
 * Operator that compares two values popped from the calculator.
 * If both are null, only EQ, GE and LE hold; if one is null, only NE holds.
 * Values that are not Boolean, BigDecimal or Long are compared as strings ignoring case.
 */
class CompareOp(compareOp: String) : ExprOp {
	private enum class CompareType {
		EQ, NE, LT, GT, LE, GE
	}

	private var compareType: CompareType

	init {
		compareType = operators[compareOp] ?: throw ExpressionException(ExpressionErrors.UNKNOWN_COMPARE_OP)
	}

	override fun apply(calc: Calculator) {
		// The right operand is on top of the stack, so it is popped first.
		val r = calc.pop()
		val l = calc.pop()
		val res: Boolean
		// Two nulls count as equal: EQ, LE and GE are true, the rest are false.
		if (l == null && r == null) {
			res = compareType == CompareType.EQ || compareType == CompareType.GE || compareType == CompareType.LE
		} else if (l == null || r == null) {
			res = compareType == CompareType.NE
		} else {
			try {
				// The left operand's type decides how the right one is converted, so order
				// matters. 10L vs "9" compares numbers (10 > 9), but "10" vs 9L compares strings
				// ("10" < "9").
				val comp: Int = when (l) {
					is Boolean -> {
						if (r is Boolean) {
							l.compareTo(r)
						} else {
							// Any text other than "true" in any case becomes false. false sorts
							// before true.
							l.compareTo(java.lang.Boolean.parseBoolean(r.toString()))
						}
					}
					is BigDecimal -> {
						if (r is BigDecimal) {
							// compareTo ignores scale, so 1.0 and 1.00 are equal.
							l.compareTo(r)
						} else {
							// Try to Parse right object as BigDecimal
							l.compareTo(BigDecimal(r.toString()))
						}
					}
					is Long -> {
						if (r is Long) {
							l.compareTo(r)
						} else if (r is BigDecimal) {
							// Right one is Decimal
							BigDecimal.valueOf(l).compareTo(r)
						} else {
							// Try to Parse right object as BigDecimal comparison
							BigDecimal.valueOf(l).compareTo(BigDecimal(r.toString()))
						}
					}
					else -> {
						l.toString().compareTo(r.toString(), true)
					}
				}
				res = when (compareType) {
					CompareType.EQ -> comp == 0
					CompareType.NE -> comp != 0
					CompareType.LT -> comp < 0
					CompareType.GT -> comp > 0
					CompareType.LE -> comp <= 0
					CompareType.GE -> comp >= 0
				}
			} catch (e: Exception) {
				// Any failure, such as a NumberFormatException from parsing "abc" as a number, is
				// reported as COMPARE_FAILED.
				throw ExpressionException(ExpressionErrors.COMPARE_FAILED, e.message)
			}
		}
		calc.push(res)
	}

	companion object {
		private val operators = hashMapOf<String, CompareType>(
			"=" to CompareType.EQ,
			"==" to CompareType.EQ,
			"<>" to CompareType.NE,
			"!=" to CompareType.NE,
			">" to CompareType.GT,
			"<" to CompareType.LT,
			">=" to CompareType.GE,
			"<=" to CompareType.LE
		)
	}
}
