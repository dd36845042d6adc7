package com.talrora.app.model

import com.talrora.dal.entities.Project

/**
 * Возвращает путь к папке проекта для сохранения интервью по умолчанию
 */
val Project.interviewSaveDirPath: String get() {
    // Relative path keyed by uniqueKey. The trailing slash lets file names be appended directly.
    return "${this.uniqueKey}/saved_interview/"
}
