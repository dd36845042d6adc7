/*
 * Helpers for server entities. One turns a base address into a full API root; the other compares a
 * server's url with the default url, read from resources obtained through the global Kodein
 * container.
 */
@file:JvmName("ServerUrlExtensionsKt")
package com.talrora.app.model

import android.content.res.Resources
import com.talrora.app.R
import com.talrora.dal.entities.Server
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import java.util.Locale

fun Server.Companion.getFullUrl(baseUrl: String): String {
    val result = StringBuilder()
    if (!baseUrl.lowercase(Locale.ROOT).startsWith("https://") && !baseUrl.lowercase(Locale.ROOT).startsWith("http://")) {
        result.append("https://")
    }
    result.append(baseUrl)
    if (!baseUrl.endsWith("/")) {
        result.append("/")
    }
    result.append("v6/")
    return result.toString()
}

fun Server.isDefault(): Boolean {
    val resources: Resources by DI.global.instance()
    return this.url == resources.getString(R.string.default_server_url)
}
