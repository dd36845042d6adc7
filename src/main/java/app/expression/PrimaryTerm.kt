/*
 * Parses one primary operand from the token stream when constructed, and compiles it by handing
 * off to the node it built. The constructor peeks at the current token and picks a branch: a
 * parenthesized sub-expression, a quoted, literal or quantifier constant, a number that may be
 * joined across a dot, or a plain variable name. It throws ExpressionException for a missing
 * closing bracket, a bad number, a non-identifier, a keyword, or a name followed by "(". Each
 * branch advances the tokenizer past exactly the tokens it used.
 */
package app.expression

import com.talrora.expressionslib.ExpressionException
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors

class PrimaryTerm(questionNode: QuestionNode?, exprTokens: ExpressionTokenizer, skipEvaluate: Boolean) :
    ExpressionNode("", 0) {
    private val operand: ExpressionNode

    init {
        var item: String
        val token = exprTokens.peek()
        if (token == "(") {
            exprTokens.advance()
            // The block stops at the closing paren and leaves it in the stream, so the next line
            // can read and check it.
            operand = ExpressionBlock(questionNode, exprTokens, skipEvaluate, ExpressionBlock.StopAtParen, null)
            val ch = exprTokens.nextToken()
            if (ch != ")") throw ExpressionException(ExpressionErrors.MISSING_CLOSING_BRACKET)
        } else if (ExpressionTokenizer.isQuoted(token) || ExpressionTokenizer.isLiteral(token) || ExpressionTokenizer.isQuantifier(token)) {
            // получил строку
            item = token
            exprTokens.advance()
            operand = ExpressionNode(item, 0)
        } else if (ExpressionTokenizer.isInteger(token)) {
            item = token
            exprTokens.advance()
            // проверяем дробную, NB! Запятая не поддерживается!!
            if (exprTokens.peek() == "." && ExpressionTokenizer.isInteger(exprTokens.peekAhead())) {
                exprTokens.advance()
                val item2 = exprTokens.nextToken()
                // TODO может сделать Double?
                item = item + "." + item2
            }

            if (ExpressionTokenizer.isLong(item) || ExpressionTokenizer.isDecimal(item)) {
                operand = ExpressionNode(item, 0)
            } else {
                throw ExpressionException(ExpressionErrors.INVALID_NUMBER)
            }
        } else {
            // что же это может быть, как не переменная????
            item = token
            if (!ExpressionTokenizer.isIdentifier(item)) {
                throw ExpressionException(ExpressionErrors.INVALID_IDENTIFIER)
            } else if (ExpressionTokenizer.isKeyword(item)) {
                throw ExpressionException(ExpressionErrors.RESERVED_WORD)
            }

            exprTokens.advance()
            // A name directly followed by "(" would be a function call, and that is rejected here
            // rather than parsed.
            if (exprTokens.peek() == "(") {
                throw ExpressionException(ExpressionErrors.FUNCTION_NOT_ALLOWED)
            }

            operand = VariableNode(item)
        }
    }

    override fun compile(calculator: Calculator) {
        operand.compile(calculator)
    }
}
