/*
 * Parses tokens into a doubly linked list of nodes inside the constructor. validate then checks
 * the order of operands and operators and marks prefix operators as unary. compile walks the list
 * by operator precedence and adds operations to a Calculator in postfix order, so each operator
 * comes after both of its operands. addNode is only called before validate, which rewrites node
 * types in place.
 */
package app.expression

import com.talrora.expressionslib.ExpressionException
import com.talrora.expressionslib.Calculator
import com.talrora.expressionslib.ExpressionErrors
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class ExpressionBlock : ExpressionNode {

    /**
     * Ends of the node list. firstNode is still null only when no node was added, which the
     * constructor rejects as an empty expression.
     */
    private var firstNode: ExpressionNode? = null
    private var lastNode: ExpressionNode? = null

    /**
     * Reads until input ends or a stop token chosen by stopFlags appears; that token is peeked and
     * left unread for the caller. A non-null firstNode becomes the head before any token is read.
     */
    constructor(
        owner: QuestionNode?,
        exprTokens: ExpressionTokenizer,
        inBlock: Boolean,
        stopFlags: Int,
        firstNode: ExpressionNode?
    ) : super("", ExpressionNode.NodeValue) {
        if (firstNode != null) {
            addNode(firstNode)
        }
        while (!exprTokens.isAtEnd) {
            val token = exprTokens.peek()
            if (matchesStopToken(token, stopFlags)) {
                break
            }
            if (ExpressionTokenizer.isOperator(token)) {
                if ((stopFlags and StopAtLogical) != 0 && ExpressionTokenizer.isBooleanOperator(token)) {
                    break
                }
                exprTokens.advance()
                addNode(ExpressionNode(token, NodeOperator))
            } else if (inBlock && ExpressionTokenizer.isIdentifier(token) &&
                token[0].lowercaseChar() == 'q' &&
                (token.length == 1 || token.substring(1).toLongOrNull() != null)
            ) {
                // When inBlock is set, q or q followed by digits starts a question, so q12 gives
                // id 12. A bare q passes a null id, which is resolved at compile time.
                exprTokens.advance()
                addNode(QuestionNode(owner, token.substring(1).toLongOrNull(), exprTokens, stopFlags))
            } else if (token.lowercase(Locale.US) == "result") {
                exprTokens.advance()
                addNode(ResultNode(exprTokens))
            } else {
                addNode(PrimaryTerm(owner, exprTokens, inBlock))
            }
        }
        if (this.firstNode == null) {
            throw ExpressionException(ExpressionErrors.EMPTY_EXPRESSION)
        }
        validate()
    }

    /**
     * Used inside a question's parentheses: it stops before a closing parenthesis, and q tokens
     * are not read as questions.
     */
    constructor(owner: QuestionNode, exprTokens: ExpressionTokenizer) : this(
        owner,
        exprTokens,
        false,
        StopAtParen,
        null
    )

    constructor(exprTokens: ExpressionTokenizer) : this(null, exprTokens, true, 0, null)

    /**
     * Operator precedences run from 0 to 4, so starting at -1 consumes every operator; any node
     * still left fails with TRAILING_NODES.
     */
    override fun compile(calculator: Calculator) {
        val node = AtomicReference(firstNode)
        compileNode(calculator, node, -1)
        if (node.get() != null) {
            throw ExpressionException(ExpressionErrors.TRAILING_NODES)
        }
    }

    private fun addNode(node: ExpressionNode) {
        node.next = null
        node.previous = lastNode
        if (lastNode != null) {
            lastNode!!.next = node
        } else {
            firstNode = node
        }
        lastNode = node
    }

    /**
     * Prefix nodes are marked NodeUnary as the walk passes them, so the next operator sees that
     * mark. As a result 1 * -2 passes, while - -2 and not not a fail with OPERATOR_AFTER_UNARY.
     */
    private fun validate() {
        var node = firstNode
        while (node != null) {
            if (node.type == NodeOperator) {
                if (node.previous != null && node.previous!!.type == NodeUnary) {
                    throw ExpressionException(ExpressionErrors.OPERATOR_AFTER_UNARY)
                }
                if (node.previous != null && node.previous!!.type != NodeOperator) {
                    if (node.token == "not" || node.token == "!") {
                        throw ExpressionException(ExpressionErrors.MISPLACED_NOT)
                    }
                } else {
                    // an operator at the start or after another operator must be a prefix one
                    if (node.token != "+" && node.token != "-" && node.token != "not" && node.token != "!") {
                        throw ExpressionException(ExpressionErrors.MISSING_OPERAND)
                    }
                    node.type = NodeUnary
                }
            } else if (node.previous != null) {
                if (node.previous!!.type == NodeValue) {
                    throw ExpressionException(ExpressionErrors.MISSING_OPERATOR)
                }
                if (node.previous!!.type == NodeUnary && node.type != NodeValue) {
                    throw ExpressionException(ExpressionErrors.INVALID_UNARY_OPERAND)
                }
            }
            node = node.next
        }

        if (lastNode == null || lastNode!!.type != NodeValue) {
            throw ExpressionException(ExpressionErrors.MISSING_FINAL_OPERAND)
        }
    }

    /**
     * Precedence climbing, with the AtomicReference as a shared cursor. It compiles one operand,
     * then takes each operator that binds tighter than precedenceLevel and compiles that
     * operator's right side at its own level, so equal levels group to the left. For example, 1 +
     * 2 * 3 emits 1 2 3 * +, and 1 - 2 - 3 emits 1 2 - 3 -.
     */
    private fun compileNode(
        calculator: Calculator,
        nodeOperand: AtomicReference<ExpressionNode?>,
        precedenceLevel: Int
    ) {
        val unaryNode: ExpressionNode?

        if (nodeOperand.get()!!.type == NodeUnary) {
            unaryNode = nodeOperand.get()
            nodeOperand.set(nodeOperand.get()!!.next)
        } else {
            unaryNode = null
        }

        // not has level 1, below comparisons, so not a = b negates the whole comparison. + and -
        // apply only to the one operand after them.
        if (unaryNode != null && (unaryNode.token == "not" || unaryNode.token == "!")) {
            compileNode(calculator, nodeOperand, unaryNode.precedence)
            unaryNode.compile(calculator)
        } else {
            nodeOperand.get()!!.compile(calculator)
            unaryNode?.compile(calculator)
            nodeOperand.set(nodeOperand.get()!!.next)
        }

        while (nodeOperand.get() != null) {
            val nodeOperator = nodeOperand.get()
            if (nodeOperator!!.precedence <= precedenceLevel) {
                break
            }

            nodeOperand.set(nodeOperand.get()!!.next)
            compileNode(calculator, nodeOperand, nodeOperator.precedence)
            nodeOperator.compile(calculator)
        }
    }

    companion object {
        const val StopAtParen = 1
        const val StopAtLogical = 2

        fun matchesStopToken(
            token: String,
            stopFlags: Int
        ): Boolean {
            return ((stopFlags and StopAtParen) != 0 && token == ")") ||
                    ((stopFlags and StopAtLogical) != 0 && ExpressionTokenizer.isBooleanOperator(token))
        }
    }
}
