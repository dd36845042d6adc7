/*
 * Function object that returns a saved answer's checked flag as is, with the same body as the
 * filter.
 */
package com.talrora.app.model

import com.talrora.dal.models.SavedAnswer

internal object SavedAnswerCheckedMarker : (SavedAnswer) -> Boolean {
    override fun invoke(savedAnswer: SavedAnswer): Boolean {
        return savedAnswer.isChecked
    }
}
