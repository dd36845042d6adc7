/*
 * Predicate that passes an answer unless it is hidden and not marked always visible.
 */
package com.talrora.app.model

import com.talrora.dal.models.Answer

internal object VisibleAnswerFilter : (Answer) -> Boolean {
    override fun invoke(answer: Answer): Boolean {
        return !answer.hideAnswer || answer.alwaysVisible
    }
}
