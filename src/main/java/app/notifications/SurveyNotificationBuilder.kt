/*
 * Builds, but does not post, a silent, low-priority notification on the survey channel that opens
 * the app's launch activity when tapped. The caller chooses the id and posts or otherwise uses the
 * returned Notification.
 */
package app.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ru.siisltd.surveystudio.R

object SurveyNotificationBuilder {

    fun buildSurveyNotification(context: Context, title: String, text: String): Notification {
        // Resolves the app's own launcher activity, so a tap brings up the app's normal entry
        // screen.
        val launchIntent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass 0 and get a mutable
        // PendingIntent. Request code 0 reuses the same PendingIntent slot on every call.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context, 0, launchIntent, 0
            )
        }
        // setDefaults(0) turns off sound, vibration and lights. setAutoCancel(false) keeps the
        // notification after a tap, so it stays until it is removed in code.
        return NotificationCompat.Builder(context, NotificationChannels.SURVEY_CHANNEL_ID)
            .setSmallIcon(R.drawable.statusbar_icon)
            .setColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setDefaults(0)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(false)
            .setContentIntent(intent)
            .build()
    }
}
