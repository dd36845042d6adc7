package com.talrora.expressionslib

import app.expression.ExpressionTokenizer
import app.expression.ValueHolder

/**
 * What the expressions of one run share: the current question, which a bare `q` stands for
 * (interviewId holds its number), and the variables, so that a value set for one condition is seen
 * by the conditions parsed after it with the same context.
 */
class ConditionContext(val interviewId: Long? = null) {

    val variables = Variables()

    /**
     * Text that reads as a number becomes that number, as a number literal in an expression would.
     */
    fun setVariable(name: String, value: String?) {
        val converted: Any? = when {
            value == null -> null
            ExpressionTokenizer.isLong(value) -> value.toLong()
            ExpressionTokenizer.isDecimal(value) -> value.toBigDecimal()
            else -> value
        }
        variables.set(variables.indexOf(name), converted)
    }

    /**
     * The variable table. Names are matched in lowercase, as the tokenizer lowercases identifiers
     * (so `valueNum` in an expression finds the answer's valueNum). indexOf adds a name it does not
     * know yet, with a null value.
     */
    class Variables {
        private val names = ArrayList<String>()
        private val holders = ArrayList<Holder>()

        fun indexOf(name: String): Int {
            val index = names.indexOf(name.lowercase())
            if (index >= 0) return index
            names.add(name.lowercase())
            holders.add(Holder())
            return names.size - 1
        }

        fun set(index: Int, value: Any?) {
            holders[index].value = value
        }

        operator fun get(name: String): ValueHolder? {
            val index = names.indexOf(name.lowercase())
            return if (index >= 0) holders[index] else null
        }
    }

    private class Holder : ValueHolder {
        override var value: Any? = null
    }
}
