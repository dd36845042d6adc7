/*
 * Gives a project summary's id as the item id for the list adapter fed by projectSummaries.
 */
package com.talrora.app.ui

import com.talrora.dal.entities.ProjectSummary

internal object NotDownloadedProjectIdSelector : Function1<ProjectSummary, Long> {
    override fun invoke(projectSummary: ProjectSummary): Long {
        return projectSummary.id
    }
}
