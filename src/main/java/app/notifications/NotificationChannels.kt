/*
 * Sets up the three notification channels that the notifiers in this package post to, one each for
 * surveys, push messages and errors, each with its own importance. createNotificationChannels must
 * run before any of them posts on Android 8.0 or later; otherwise the system drops notifications
 * sent to an unknown channel. The notification id constants fix which slot a push or an upload
 * error takes, so a repeat of either replaces the one already shown.
 */
package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import ru.siisltd.surveystudio.R

object NotificationChannels {

    /**
     * The channel ids are passed to NotificationCompat.Builder by the notifiers. Changing one
     * creates a new channel, and the user's settings for the old channel don't carry over.
     */
    const val SURVEY_CHANNEL_ID = "com.talrora.app.channel_survey"

    const val PUSH_CHANNEL_ID = "com.talrora.app.channel_push"
    /**
     * PushNotifier posts every push under this one id, so only the latest push is shown.
     */
    const val PUSH_NOTIFICATION_ID = 2

    const val ERROR_CHANNEL_ID = "com.talrora.app.channel_error"
    /**
     * Kept different from PUSH_NOTIFICATION_ID, so an upload error and a push don't replace each
     * other.
     */
    const val UPLOAD_FAILED_ID = 3

    fun createNotificationChannels(context: Context) {
        // Channels exist only from API 26. On older versions nothing is created, and the
        // notifications use their builder priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // канал опросов
            var name = context.getString(R.string.channel_survey_name)
            // Low importance keeps survey notifications silent. Once a channel exists, a later
            // call with the same id only updates the name and description, not the importance.
            val surveyChannel =
                NotificationChannel(SURVEY_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)
            surveyChannel.description = context.getString(R.string.channel_survey_description)
            notificationManager.createNotificationChannel(surveyChannel)

            // канал push уведомлений
            name = context.getString(R.string.channel_push_name)
            val pushChannel =
                NotificationChannel(PUSH_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            pushChannel.description = context.getString(R.string.channel_push_description)
            notificationManager.createNotificationChannel(pushChannel)

            // канал для уведомлений об ошибках
            name = context.getString(R.string.channel_error_name)
            // High importance lets upload errors make a sound and pop up, unlike the survey
            // channel.
            val errorChannel =
                NotificationChannel(ERROR_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
            errorChannel.description = context.getString(R.string.channel_error_description)
            notificationManager.createNotificationChannel(errorChannel)
        }
    }
}
