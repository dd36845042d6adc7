package expression.ops

import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionException

/**
 * Push a value of calculator's integer value holder
 */
class IntValueOp : ExprOp {
	@Throws(ExpressionException::class)
	override fun apply(calc: Calculator) {
		// Widened to Long so that arithmetic ops take their Long path.
		calc.push(calc.intValueHolder().value.toLong())
	}
}
