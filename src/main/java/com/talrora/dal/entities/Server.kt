/*
 * A server URL with an optional id, shown as a list row that is matched by id and compared by url.
 */
package com.talrora.dal.entities

import com.talrora.boundrecycler.InterviewListAdapter

data class Server(
        var url: String,
        var id : Int? = null
): InterviewListAdapter.Item {

        companion object {}

        override fun areContentsTheSame(other: InterviewListAdapter.Item?): Boolean = other != null && other is Server && other.url == this.url
        /**
         * Two servers that both have no id match as the same item.
         */
        override fun areItemsTheSame(other: InterviewListAdapter.Item?): Boolean = other != null && other is Server && other.id == this.id

        override fun toString(): String = "Server(id=$id, url=$url)"
}
