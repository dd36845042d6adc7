/*
 * Predicate that keeps a saved answer only when its checked flag is set.
 */
package com.talrora.app.model

import com.talrora.dal.models.SavedAnswer

internal object SavedAnswerCheckedFilter : (SavedAnswer) -> Boolean {
    override fun invoke(savedAnswer: SavedAnswer): Boolean {
        return savedAnswer.isChecked
    }
}
