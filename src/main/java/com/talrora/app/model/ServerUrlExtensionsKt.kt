@file:JvmName("ServerUrlExtensionsKt")
package com.talrora.app.model

import com.talrora.dal.entities.Server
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
    // Exact string match, so a trailing slash or different case is not default.
    return this.url == "https://gate.example"
}
