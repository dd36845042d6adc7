/*
 * Tells the user that an upload failed, through a high-priority notification on the error channel
 * that opens UploadFailedActivity in a fresh task. Repeated calls reuse one id and only alert on
 * the first post while that notification is still shown.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.talrora.app.ui.UploadFailedActivity
import ru.siisltd.surveystudio.R

object UploadFailedNotifier {
    fun showUploadFailedNotification(context: Context) {
        // NEW_TASK is needed to start an activity from a non-activity Context. CLEAR_TASK removes
        // whatever was in that task, so the error screen opens as its root.
        val intent = Intent(context, UploadFailedActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // FLAG_UPDATE_CURRENT reuses the PendingIntent already held under request code 0 and
        // updates its Intent instead of creating a second one.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // DEFAULT_ALL and PRIORITY_MAX give sound, vibration and a heads-up alert on versions
        // without channels, matching the high-importance error channel.
        val notification =
            NotificationCompat.Builder(context, NotificationChannels.ERROR_CHANNEL_ID)
                .setSmallIcon(R.drawable.statusbar_icon)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(context.getString(R.string.upload_failed_notification_title))
                .setContentText(context.getString(R.string.upload_failed_notification_text))
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.upload_failed_notification_text))
                )
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        // FLAG_ONLY_ALERT_ONCE makes a repeat post under the same id update the notification
        // silently while it is still shown, so several failures in a row alert only once.
        notification.flags = notification.flags or Notification.FLAG_ONLY_ALERT_ONCE
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id UPLOAD_FAILED_ID keeps at most one upload-failed notification on screen.
        notificationManager.notify(NotificationChannels.UPLOAD_FAILED_ID, notification)
    }
}
