package com.talrora.app.messaging

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.notifications.NotificationChannels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurveyStudioMessagingServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val notificationManager = context.getSystemService(NotificationManager::class.java)

    private fun receive(vararg extras: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
        extras.forEach { intent.putExtra(it.first, it.second) }
        Robolectric.buildService(SurveyStudioMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aPushShowsOnThePushChannelReplacesTheLastAndItsUrlOpensOnTap() {
        receive("gcm.notification.title" to "Old", "gcm.notification.body" to "First")
        receive("gcm.notification.title" to "News", "gcm.notification.body" to "Open the link", "url" to "https://example.org/a")

        val notification = shadowOf(notificationManager).getNotification(NotificationChannels.PUSH_NOTIFICATION_ID)
        assertEquals(1, shadowOf(notificationManager).size())
        assertEquals(NotificationChannels.PUSH_CHANNEL_ID, notification.channelId)
        assertEquals("News", shadowOf(notification).contentTitle)
        assertEquals("Open the link", shadowOf(notification).contentText)
        // Android 12+ refuses a pending intent without a mutability flag
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.org/a"), opened.data)
    }

    @Test
    fun aPushWithoutBodyShowsNothingAndOneWithoutUrlOpensNothing() {
        receive("gcm.notification.title" to "Only a title", "url" to "https://example.org/a")
        assertEquals(0, shadowOf(notificationManager).size())

        receive("gcm.notification.title" to "Plain", "gcm.notification.body" to "No link")
        assertNull(shadowOf(notificationManager).getNotification(NotificationChannels.PUSH_NOTIFICATION_ID).contentIntent)
    }
}
