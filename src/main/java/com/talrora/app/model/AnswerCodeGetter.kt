/*
 * Function object that returns an answer's code, which may be null.
 */
package com.talrora.app.model

import com.talrora.dal.models.Answer

internal object AnswerCodeGetter : (Answer) -> Long? {
    override fun invoke(answer: Answer): Long? {
      return  answer.code
    }
}
