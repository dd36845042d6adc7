/*
 * Gson-mapped order in which a question's rows and columns are arranged, keyed by question number.
 */
package com.talrora.dal.models

import com.google.gson.annotations.SerializedName

data class QuestionAnswersOrder(
        @SerializedName("number") val questionNumber: Long,
        @SerializedName("rows_order") val rowsOrder: List<Long>?,
        @SerializedName("columns_order") val columnsOrder: List<Long>?
)
