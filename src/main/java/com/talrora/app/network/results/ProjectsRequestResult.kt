package com.talrora.app.network.results

import com.talrora.dal.entities.Project
import f8.c_2

/**
 * Holds only the projects list, without the shared project fields.
 */
data class ProjectsRequestResult (
    @c_2("projects") val projects: List<Project>
)
