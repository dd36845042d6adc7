/*
 * Splits expression text into tokens once, at construction, then serves them through a cursor.
 * nextToken consumes a token, peek and peekAhead only look, and all three return an empty string
 * past the end. Splitting cuts at operator and punctuation delimiters and at whitespace, keeps
 * quoted strings whole, and lowercases identifiers. The companion holds the operator and keyword
 * sets the parser uses to classify tokens.
 */
package app.expression

import com.talrora.expressionslib.ExpressionException
import com.talrora.expressionslib.ExpressionErrors

class ExpressionTokenizer(string: String) {
    private val tokens: List<String>
    private var position = 0

    val isAtEnd: Boolean get() = position >= tokens.size

    fun nextToken(): String = peekToken(false, 0)

    fun peek(): String = peekToken(true, 0)

    fun peekAhead(): String = peekToken(true, 1)

    fun advance() {
        if (position < tokens.size) {
            position++
        }
    }

    /**
     * With peek false, the offset is ignored and the cursor advances by one. Past the end nothing
     * moves and the result is empty.
     */
    private fun peekToken(peek: Boolean, offset: Int): String {
        var token = ""
        if (!peek && position < tokens.size) {
            token = tokens[position++]
        } else if (peek && position + offset < tokens.size) {
            token = tokens[position + offset]
        }
        return token
    }

    /**
     * Delimiters become tokens of their own. Where two start at the same spot the longer one wins,
     * so >= is one token rather than > and =.
     */
    init {
        tokens = tokenize(
            string, arrayOf<String>(
                "(",
                ")",
                "=",
                "==",
                "!=",
                "<",
                ">",
                ">=",
                "<=",
                "<>",
                "*",
                "/",
                "+",
                "-",
                ",",
                ".",
                ";",
                "||",
                "&&",
                "|",
                "&",
                "@",
                "%",
                "^",
                "[",
                "]",
                "{",
                "}",
                ":",
                "?",
                "#",
                "!"
            )
        )
    }

    /**
     * Each pass skips whitespace, takes a quoted string if one starts there, then finds the
     * nearest delimiter or whitespace and emits the text before it followed by the delimiter. For
     * x>=10, the first pass finds > and >= both at 1, picks >=, emits x and >=, and moves to index
     * 3. The second pass finds nothing, so newIndex stays at Int.MAX_VALUE and the rest, 10, is
     * taken to the end.
     */
    private fun tokenize(string: String, delimiters: Array<String>): List<String> {
        val tokens = ArrayList<String>()
        var index = 0
        while (index < string.length) {
            while (index < string.length && containsCharacter(string[index], " \t\n\r")) {
                index++
            }
            if (index >= string.length) {
                break
            }
            // A quote doubled in a row is part of the string, not its end, so 'it''s' is one
            // token. Reaching the end without a lone closing quote throws UNTERMINATED_STRING. The
            // token keeps its quotes.
            if (string[index] == '\'' || string[index] == '"') {
                val code = string[index].code
                var valid = false
                var i = index + 1
                while (i < string.length) {
                    if (string[i].code == code) {
                        if (i + 1 < string.length && string[i + 1].code == code) {
                            i++
                        } else {
                            valid = true
                            break
                        }
                    }
                    i++
                }
                if (!valid) {
                    throw ExpressionException(ExpressionErrors.UNTERMINATED_STRING)
                }
                val token = string.substring(index, i + 1)
                tokens.add(token)
                index = i + 1
            }
            // scanning goes on right after a quoted string
            var delimiter = ""
            var newIndex = 2147483647
            for (i in delimiters.indices) {
                val temp = string.indexOf(delimiters[i], index)
                if (temp >= 0 && (temp < newIndex || (temp == newIndex && delimiters[i].length > delimiter.length))) {
                    newIndex = temp
                    delimiter = delimiters[i]
                }
            }
            // Whitespace nearer than any delimiter ends the token there; the whitespace is
            // skipped, not emitted.
            for (whitespace in " \t\n\r") {
                val temp = string.indexOf(whitespace, index)
                if (temp >= 0 && temp < newIndex) {
                    delimiter = whitespace.toString()
                    newIndex = temp
                }
            }
            // The min keeps the end inside the string when no delimiter was found. An empty slice,
            // as between two adjacent delimiters, adds no token.
            val token = string.substring(index, Math.min(newIndex - index, string.length - index) + index)
            if (token.isNotEmpty()) {
                tokens.add(normalizeToken(token))
            }
            val tokenEnd = index + token.length
            if ((delimiter.length == 1 && !containsCharacter(
                    delimiter[0],
                    " \t\n\r"
                )) || delimiter.length > 1
            ) {
                tokens.add(delimiter)
            }
            // Moves past the delimiter. At the end of input the delimiter is empty, which leaves
            // index at the length and ends the loop.
            index = delimiter.length + tokenEnd
        }
        return tokens
    }

    private fun containsCharacter(ch: Char, string: String): Boolean {
        return string.indexOf(ch) >= 0
    }

    /**
     * Digit strings and quoted strings pass unchanged, and identifiers are lowercased, so AND
     * becomes and. Anything else, such as 1a, fails with INVALID_TOKEN.
     */
    private fun normalizeToken(token: String): String {
        return if (isInteger(token) || isQuoted(token)) {
            token
        } else if (isIdentifier(token)) {
            token.lowercase()
        } else {
            throw ExpressionException(ExpressionErrors.INVALID_TOKEN)
        }
    }

    companion object {
        /**
         * Fixed sets for classifying tokens. The logical set holds not and ! as well as and and
         * &&, so isBooleanOperator and isOperator accept them too. = and == are in both the
         * equality and comparison sets.
         */
        private val arithmeticOperators = arrayOf<String?>("*", "/", "+", "-")

        init {
            arithmeticOperators.sort()
        }

        private val equalityOperators: kotlin.Array<kotlin.String?> = arrayOf<String?>("=", "==", "<>", "!=")

        init {
            equalityOperators.sort()
        }

        private val comparisonOperators: kotlin.Array<kotlin.String?> =
            arrayOf<String?>("=", "==", "<", ">", ">=", "<=", "<>", "!=")

        init {
            comparisonOperators.sort()
        }

        private val logicalOperators: kotlin.Array<kotlin.String?> = arrayOf<String?>("and", "not", "&&", "!")

        init {
            logicalOperators.sort()
        }

        private val orOperators: kotlin.Array<kotlin.String?> = arrayOf<String?>("or", "||")

        init {
            orOperators.sort()
        }

        private val keywords: kotlin.Array<kotlin.String?> =
            arrayOf<String?>("and", "or", "not", "true", "false", "null", "any", "all")

        init {
            keywords.sort()
        }

        private val literals: kotlin.Array<kotlin.String?> = arrayOf<String?>("true", "false", "null")

        init {
            literals.sort()
        }

        private val quantifiers: kotlin.Array<kotlin.String?> = arrayOf<String?>("any", "all")

        init {
            quantifiers.sort()
        }

        fun isQuantifier(token: String?): Boolean {
            return quantifiers.contains(token)
        }

        /**
         * Also true for whole numbers, which is why ExpressionNode.compile tests isLong first so
         * that whole numbers stay Long.
         */
        fun isDecimal(token: String): Boolean {
            return token.toBigDecimalOrNull() != null
        }

        fun isBooleanOperator(token: String?): Boolean {
            return isLogicalOperator(token) || isOrOperator(token)
        }

        fun isComparisonOperator(token: String?): Boolean {
            return comparisonOperators.contains(token)
        }

        fun isLiteral(token: String?): Boolean {
            return literals.contains(token)
        }

        fun isInteger(token: String): Boolean {
            return token.isNotEmpty() && token.all { it.isDigit() }
        }

        fun isEqualityOperator(token: String?): Boolean {
            return equalityOperators.contains(token)
        }

        fun isLogicalOperator(token: String?): Boolean {
            return logicalOperators.contains(token)
        }

        fun isKeyword(token: String?): Boolean {
            return keywords.contains(token)
        }

        fun isLong(token: String): Boolean {
            return token.toLongOrNull() != null
        }

        fun isOrOperator(token: String?): Boolean {
            return orOperators.contains(token)
        }

        fun isArithmeticOperator(token: String?): Boolean {
            return arithmeticOperators.contains(token)
        }

        fun isOperator(token: String?): Boolean {
            return isArithmeticOperator(token) || isComparisonOperator(token) || isBooleanOperator(token)
        }

        /**
         * True for at least two characters that open and close with the same quote mark, ' or ".
         */
        fun isQuoted(token: String): Boolean {
            return token.length >= 2 && listOf('\'', '"').contains(token.first()) && token.first() == token.last()
        }

        /**
         * Must start with a letter, followed by letters, digits or underscores; an empty token is
         * rejected.
         */
        fun isIdentifier(token: String): Boolean {
            return token.all { it.isLetterOrDigit() or (it == '_') } && token.isNotEmpty() && token.first().isLetter()
        }

        /**
         * Strips the outer quotes and collapses each doubled quote. For 'it''s', index 3 sees a
         * quote followed by another, skips to 4 and appends one quote, giving it's. Unquoted text
         * is returned as is.
         */
        fun unquote(token: String): String {
            if (!isQuoted(token)) {
                return token
            }

            val value = StringBuilder()
            val quote = token[0]
            var index = 1

            // a doubled quote inside the string stands for one quote
            while (index < token.length - 1) {
                if (token[index] == quote && index + 1 < token.length - 1 && token[index + 1] == quote) {
                    index++
                }

                value.append(token[index])
                index++
            }

            return value.toString()
        }
    }
}
