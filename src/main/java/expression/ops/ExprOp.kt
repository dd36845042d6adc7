package expression.ops

import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionException

/**
 * всевозможные операции в интерпретаторе формул
 */
interface ExprOp {
	/**
	 * Операция изменяет состояния Калькулятора: удаляет операнды/переменные из него и закидывает результат операции
	 */
	@Throws(ExpressionException::class)
	fun apply(calc: Calculator)
}
