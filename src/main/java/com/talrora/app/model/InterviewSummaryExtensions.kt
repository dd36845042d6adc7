/*
 * Formats an interview summary's start time as a day.month.year hour:minute string in the device's
 * current time zone.
 */
package com.talrora.app.model

import com.talrora.dal.entities.InterviewSummary
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Строка отображения краткого описания интервью
 */
val InterviewSummary.title: String get() {
    val sdf: DateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
    sdf.timeZone = Calendar.getInstance().timeZone
    // startTime is in seconds, so multiplying by 1000 gives the milliseconds that Date expects.
    return sdf.format(Date(startTime * 1000L))
}
