/*
 * Receives Firebase push messages and shows a local notification for those that carry both a
 * notification title and body. If the data entry "url" is present, tapping the notification opens
 * that link in a view activity. New device tokens are only logged and then passed on to the base
 * service.
 */
package com.talrora.app.messaging

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.logging.Logger
import app.notifications.PushNotifier

class SurveyStudioMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Messages without a notification payload, or missing the title or the body, are dropped
        // without any notification.
        if (remoteMessage.notification != null) {
            if (remoteMessage.notification!!.title != null && remoteMessage.notification!!.body != null) {
                val title = remoteMessage.notification!!.title!!
                val body = remoteMessage.notification!!.body!!
                var pendingIntent: PendingIntent? = null
                // Without a url, PushNotifier is given a null intent.
                if (remoteMessage.data["url"] != null) {
                    val url = remoteMessage.data["url"]!!
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE)
                }
                PushNotifier.showPushNotification(this, title, body, pendingIntent)
            }
        }
    }

    override fun onNewToken(token: String) {
        Logger.info("New device token is $token")
        super.onNewToken(token)
    }
}
