/*
 * Wraps a ValidationResult in an exception whose message is that result's error message, and keeps
 * the result for callers.
 */
package com.talrora.app.surveylogic.exceptions

import com.talrora.app.helpers.ExceptionBase
import com.talrora.dal.models.ValidationResult

class AnswersValidationError(val validationResult: ValidationResult) : ExceptionBase(validationResult.errorMessage)
