/*
 * Parses what follows a question token and compiles it into one answer check for a question id.
 * The constructor reads a parenthesized sub-expression, a bare comparison, or nothing. compile
 * resolves the id and passes the sub-expression, possibly null, to AnswerCheckExpression.
 */
package app.expression

import com.talrora.expressionslib.ExpressionException
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import expression.ops.AnswerCheckExpression

class QuestionNode(
    owner: QuestionNode?,
    private val questionId: Long?,
    tokens: ExpressionTokenizer,
    stopFlags: Int
) : ExpressionNode("", ExpressionNode.NodeValue) {

    private val subExpression: ExpressionBlock?

    init {
        if (owner != null) {
            throw ExpressionException(ExpressionErrors.NESTED_QUESTION)
        }
        // Adding StopAtLogical ends the question at and, or, not and their symbols. So in q5 = 1
        // and q6 = 2, the part from and onward is left to the outer block.
        val questionFlags = stopFlags or ExpressionBlock.StopAtLogical
        if (tokens.peek() == "(") {
            tokens.advance()
            subExpression = ExpressionBlock(this, tokens)
            // The closing parenthesis left unread by the inner block must come next.
            if (tokens.nextToken() != ")") {
                throw ExpressionException(ExpressionErrors.MISSING_CLOSING_PAREN)
            }
        } else if (ExpressionTokenizer.isComparisonOperator(tokens.peek())) {
            // a bare comparison is checked against the answer code
            subExpression = ExpressionBlock(
                this,
                tokens,
                true,
                questionFlags,
                PrimaryTerm(this, ExpressionTokenizer("code"), true)
            )
        } else if (tokens.isAtEnd || ExpressionBlock.matchesStopToken(tokens.peek(), questionFlags)) {
            // A bare question, such as q5 followed by and, has no sub-expression.
            subExpression = null
        } else {
            throw ExpressionException(ExpressionErrors.UNEXPECTED_QUESTION_TOKEN)
        }
    }

    override fun compile(calculator: Calculator) {
        // A bare q has no id, so the context's interviewId is used instead.
        val tempId = questionId ?: run {
            calculator.context.interviewId ?: throw ExpressionException(ExpressionErrors.NO_CURRENT_QUESTION)
        }
        calculator.questionId = tempId
        calculator.add(AnswerCheckExpression(tempId, subExpression))
    }
}
