/*
 * Shows a push message as a notification on the push channel, with long text expandable through
 * BigTextStyle. The notification opens the optional PendingIntent when tapped and dismisses
 * itself, and each call replaces any push still shown.
 */
package app.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ru.siisltd.surveystudio.R

object PushNotifier {

    fun showPushNotification(
        context: Context,
        title: String,
        text: String,
        intent: PendingIntent?,
    ) {
        // DEFAULT_SOUND and PRIORITY_DEFAULT match the default importance of the push channel, so
        // older Android versions without channels behave the same way.
        val builder = NotificationCompat.Builder(context, NotificationChannels.PUSH_CHANNEL_ID)
            .setSmallIcon(R.drawable.statusbar_icon)
            .setColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        // The intent is optional; when it is null the notification has no tap action.
        if (intent != null) {
            builder.setContentIntent(intent)
        }

        val notification = builder.build()
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id means a second push overwrites the first instead of stacking.
        notificationManager.notify(NotificationChannels.PUSH_NOTIFICATION_ID, notification)
    }
}
