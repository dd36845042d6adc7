/*
 * Decides whether any checked answer in a given answer block satisfies a condition, and pushes
 * true or false onto the outer calculator. The init block compiles the condition into a private
 * Calculator and caches the slots of six answer variables. For each checked answer, apply fills
 * those slots and evaluates the condition, stopping at the first true result.
 */
package expression.ops

import app.expression.ExpressionBlock
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import com.talrora.expressionslib.ExpressionException
import java.math.RoundingMode

class AnswerCheckExpression(private val blockId: Long, block: ExpressionBlock?) : ExprOp {

    private val calculator = Calculator()
    
    private val rowIndex : Int
    private val codeIndex : Int
    private val valueIntIndex : Int
    private val valueLongIndex : Int
    private val valueNumIndex : Int
    private val valueTxtIndex : Int
    
    init {
        // With no block the condition is constant true, so any checked answer makes the result
        // true.
        if (block != null)
            block.compile(calculator)
        else
            calculator.add(ConstOp(true))

        // The indices are looked up once here, and apply writes each answer's values by these
        // indices.
        rowIndex = calculator.variables().indexOf("row")
        codeIndex = calculator.variables().indexOf("code")
        valueIntIndex = calculator.variables().indexOf("valueInt")
        valueLongIndex = calculator.variables().indexOf("valueLong")
        valueNumIndex = calculator.variables().indexOf("valueNum")
        valueTxtIndex = calculator.variables().indexOf("valueTxt")
    }

    override fun apply(calc: Calculator) {
        val answerBlock = calc.findAnswerBlock(blockId)
        if (answerBlock != null && answerBlock.answers.isNotEmpty()) {
            for(answer in answerBlock.answers) {
                if (answer.isChecked) {
                    calculator.variables().set(rowIndex, answer.row)
                    calculator.variables().set(codeIndex, answer.code)

                    try {
                        // Rounds half up to a whole number, so 2.5 becomes 3 and -2.5 becomes -3.
                        // If the conversion throws, the slot is set to null instead.
                        calculator.variables().set(valueIntIndex, answer.valueNum?.setScale(0, RoundingMode.HALF_UP)?.toLong())
                    } catch (e: Exception) {
                        calculator.variables().set(valueIntIndex, null)
                    }

                    try {
                        calculator.variables().set(valueLongIndex, answer.valueNum?.setScale(0, RoundingMode.HALF_UP)?.toLong())
                    } catch (e: Exception) {
                        calculator.variables().set(valueLongIndex, null)
                    }

                    calculator.variables().set(valueNumIndex, answer.valueNum)
                    calculator.variables().set(valueTxtIndex, answer.valueTxt)

                    // Every slot is rewritten for each checked answer, so no values carry over
                    // from the previous answer.
                    val res = calculator.evaluate()

                    // A false result moves on to the next answer. A non-Boolean result throws at
                    // once, even if a later answer would match.
                    if (res is Boolean) {
                        if (res) {
                            calc.push(true)
                            return
                        }
                    } else {
                        throw ExpressionException(ExpressionErrors.NOT_BOOLEAN_RESULT)
                    }
                }
            }
        }

        // Reached when the block is missing or has no answers, or when no checked answer evaluates
        // to true.
        calc.push(false)
    }
}
