/*
 * Pushes the current value of a named variable. The first apply looks the name up in
 * calc.variables() and keeps the holder; later applies push that holder's value without another
 * lookup, even when given a different calculator.
 */
package expression.ops

import app.expression.ValueHolder
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import com.talrora.expressionslib.ExpressionException

/**
 * Retrieves a value of previously defined symbol
 */
class GetVarValueOp(private val varName: String) : ExprOp {
	/**
	 * Caches the holder, not the value, so changes to the holder's value show up on later applies.
	 */
	private var cachedVar: ValueHolder? = null

	@Throws(ExpressionException::class)
	override fun apply(calc: Calculator) {
		cachedVar?.let {
			calc.push(it.value)
		} ?: run {
			val res = calc.variables()[varName]
				?: throw ExpressionException(ExpressionErrors.VAR_NOT_FOUND, varName)
			calc.push(res.value)
			cachedVar = res
		}
	}

	override fun toString(): String = "ExprOpGetVarValue(varName=$varName)"

	/**
	 * Equality uses only the name and ignores whether a holder is cached.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true

		if (other !is GetVarValueOp) return false

		if (varName != other.varName) return false

		return true
	}

	override fun hashCode(): Int {
		return varName.hashCode()
	}
}
