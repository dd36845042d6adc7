package com.talrora.expressionslib

import com.talrora.app.R

/**
 * The messages of [ExpressionException]: each constant is the id of a string resource, formatted
 * with the exception's arguments.
 */
object ExpressionErrors {
    val BAD_OPERAND_TYPES = R.string.expression_error_bad_operand_types
    val BOOL_OPERAND_TYPE = R.string.expression_error_bool_operand_type
    val COMPARE_FAILED = R.string.expression_error_compare_failed
    val EMPTY_EXPRESSION = R.string.expression_error_empty_expression
    val EXPECTED_EQUALITY_OPERATOR = R.string.expression_error_expected_equality_operator
    val FUNCTION_NOT_ALLOWED = R.string.expression_error_function_not_allowed
    val INVALID_IDENTIFIER = R.string.expression_error_invalid_identifier
    val INVALID_NUMBER = R.string.expression_error_invalid_number
    val INVALID_OPERAND = R.string.expression_error_invalid_operand
    val INVALID_RESULT_VALUE = R.string.expression_error_invalid_result_value
    val INVALID_TOKEN = R.string.expression_error_invalid_token
    val INVALID_UNARY_OPERAND = R.string.expression_error_invalid_unary_operand
    val INVALID_VALUE = R.string.expression_error_invalid_value
    val MATH_FAILED = R.string.expression_error_math_failed
    val MISPLACED_NOT = R.string.expression_error_misplaced_not
    val MISSING_CLOSING_BRACKET = R.string.expression_error_missing_closing_bracket
    val MISSING_CLOSING_PAREN = R.string.expression_error_missing_closing_paren
    val MISSING_FINAL_OPERAND = R.string.expression_error_missing_final_operand
    val MISSING_OPERAND = R.string.expression_error_missing_operand
    val MISSING_OPERATOR = R.string.expression_error_missing_operator
    val NESTED_QUESTION = R.string.expression_error_nested_question
    val NOT_BOOLEAN_RESULT = R.string.expression_error_not_boolean_result
    val NO_CURRENT_QUESTION = R.string.expression_error_no_current_question
    val NULL_OPERAND = R.string.expression_error_null_operand
    val OPERATOR_AFTER_UNARY = R.string.expression_error_operator_after_unary
    val RESERVED_WORD = R.string.expression_error_reserved_word
    val STRING_OP_NOT_PLUS = R.string.expression_error_string_op_not_plus
    val TRAILING_NODES = R.string.expression_error_trailing_nodes
    val UNEXPECTED_QUESTION_TOKEN = R.string.expression_error_unexpected_question_token
    val UNKNOWN_BOOL_OP = R.string.expression_error_unknown_bool_op
    val UNKNOWN_COMPARE_OP = R.string.expression_error_unknown_compare_op
    val UNKNOWN_MATH_OP = R.string.expression_error_unknown_math_op
    val UNKNOWN_OPERATOR = R.string.expression_error_unknown_operator
    val UNTERMINATED_STRING = R.string.expression_error_unterminated_string
    val VAR_NOT_FOUND = R.string.expression_error_var_not_found
}
