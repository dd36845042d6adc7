/*
 * Function object that returns true exactly when the given saved answer is checked.
 */
package com.talrora.app.model

import com.talrora.dal.models.SavedAnswer

internal object SavedAnswerCheckedCounter: (SavedAnswer) -> Boolean {
    override fun invoke(savedAnswer: SavedAnswer): Boolean {
        return savedAnswer.isChecked
    }
}
