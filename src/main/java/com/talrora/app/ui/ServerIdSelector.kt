/*
 * Gives each server a Long list key from its id, or 0 when the id is null.
 */
package com.talrora.app.ui

import com.talrora.dal.entities.Server

/**
 * Sort key for list maintain
 */
internal object ServerIdSelector: (Server)->Long {
    override fun invoke(server: Server): Long {
        val id = server.id
        return if (id != null) id.toLong() else 0
    }
}
