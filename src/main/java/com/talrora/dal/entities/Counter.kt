/*
 * Holds a counter whose fields are read from JSON under the keys given in the annotations, plus
 * the local-only fields projectId and tableId. It also serves as an item in the interview list.
 */
package com.talrora.dal.entities

import com.google.gson.annotations.SerializedName as ValueCode

import com.talrora.boundrecycler.InterviewListAdapter

class Counter: InterviewListAdapter.Item {
    var projectId: Long = 0

    /**
     * tableId, not the JSON id, is what areItemsTheSame compares, so two counters with equal
     * server ids but different table ids are different list items.
     */
    var tableId: Long = 0

    @ValueCode("tag")
    var tag: String? = null

    @ValueCode("name")
    var name: String = ""

    @ValueCode("id")
    var id: Long = 0

    @ValueCode("order_idx")
    var orderIndex: Int = 0

    @ValueCode("expression")
    var expression: String = ""

    @ValueCode("display_bold")
    var displayBold: Boolean = false

    @ValueCode("display_muted")
    var displayMuted: Boolean = false

    @ValueCode("include_success_marker")
    var includeSuccessMarker: Boolean = false

    @ValueCode("success_marker")
    var successMarker: Boolean = false

    @ValueCode("quota")
    var quota: Int? = null

    @ValueCode("quota_expression")
    var quotaExpression: String? = null

    /**
     * Reads the JSON key "value".
     */
    @ValueCode("value")
    var serverValue: Int? = null

    @ValueCode("hidden")
    var hidden: Boolean = false

    override fun areItemsTheSame(other: InterviewListAdapter.Item?) =
            other is Counter && other.tableId == tableId

    /**
     * This always returns false, so the list treats every counter as changed on each diff and
     * rebinds it.
     */
    override fun areContentsTheSame(other: InterviewListAdapter.Item?) = false

    companion object
}
