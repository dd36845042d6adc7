package com.talrora.app.model

import android.text.InputType
import com.talrora.dal.models.Question

/**
 * Input type of a question's numeric answer field: a sign is always allowed, a decimal point only
 * when the question allows fractional numbers.
 */
val Question.numericInputType: Int
    get() = if (allowFractionalNumbers) {
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
    } else {
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    }

/**
 * Lines of a question's text answer field: the count the project or a script set (1 to 100), one
 * line when none is set.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val Question.textLinesCount: Int
    get() = this.textLinesCount ?: 1
