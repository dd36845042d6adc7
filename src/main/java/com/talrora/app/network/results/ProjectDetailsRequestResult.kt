package com.talrora.app.network.results

import f8.c_2

/**
 * Adds downloadLink to the shared fields; it is an empty string by default.
 */
class ProjectDetailsRequestResult: ProjectBaseResult() {
    @c_2("download_link")
    val downloadLink: String = ""
}
