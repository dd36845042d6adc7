/*
 * Pushes one fixed value, possibly null, on each apply; equality and hash depend only on that
 * value.
 */
package expression.ops

import com.talrora.expressionslib.Calculator

/**
 * Push specific constant value
 */
class ConstOp(private val value: Any?) : ExprOp {
	override fun apply(calc: Calculator) {
		calc.push(value)
	}

	override fun toString(): String = "ExprOpConst(value=$value)"

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ConstOp) return false
		if (value != other.value) return false
		return true
	}

	override fun hashCode(): Int {
		// A null constant hashes to 0, so all null constants share a hash and compare equal.
		return value?.hashCode() ?: 0
	}
}
