/*
 * Describes one scripted action attached to a questionnaire question, with its type, the stage it
 * runs at, its ordering position, an optional condition and up to two numeric and two text
 * arguments. Gson reads and writes it using the snake_case keys given by each SerializedName, and
 * the copy constructor makes an independent field-by-field duplicate.
 */
package com.talrora.dal.models

import com.talrora.common.enums.QuestionActionStage
import com.talrora.common.enums.QuestionActionType

import com.google.gson.annotations.SerializedName

class QuestionActionItem() {
    @SerializedName("type") var type: QuestionActionType = QuestionActionType.None
    @SerializedName("stage") var stage: QuestionActionStage = QuestionActionStage.BeforeShow
    @SerializedName("order_idx") var orderIndex: Long = 0
    @SerializedName("condition") var condition: String? = null
    @SerializedName("action_var_long1") var actionVariableLong: Long? = null
    @SerializedName("action_var_txt1") var actionVariableText: String? = null
    @SerializedName("action_var_long2") var actionVariableLong2: Long? = null
    @SerializedName("action_var_txt2") var actionVariableText2: String? = null

    /**
     * Only type, condition and stage appear, so two items that differ only in order or arguments
     * print alike.
     */
    override fun toString(): String {
        return "QuestionActionItem(type=${type}, condition=$condition, stage=${stage})"
    }

    /**
     * Copies each of the eight properties; a property added to the class must also be copied here,
     * or copies fall back to its default.
     */
    constructor(actionItem: QuestionActionItem): this() {
        orderIndex = actionItem.orderIndex
        condition = actionItem.condition
        type = actionItem.type
        stage = actionItem.stage
        actionVariableLong = actionItem.actionVariableLong
        actionVariableText = actionItem.actionVariableText
        actionVariableLong2 = actionItem.actionVariableLong2
        actionVariableText2 = actionItem.actionVariableText2
    }
}
