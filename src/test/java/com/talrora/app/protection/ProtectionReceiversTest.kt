package com.talrora.app.protection

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import protection.ProtectionConfig

@RunWith(RobolectricTestRunner::class)
class ProtectionReceiversTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val config = DI.global.direct.instance<ProtectionConfig>()

    private fun broadcast(intent: Intent) {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFirstEnableUnlocksAndClearsTheCodeAndDisableClearsAll() {
        config.locked = true
        config.lockCode = "1234"
        val request = SurveyStudioDeviceAdminReceiver.createAddAdminIntent(context)!!
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        assertEquals(ComponentName(context, SurveyStudioDeviceAdminReceiver::class.java),
            request.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))

        broadcast(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED))
        assertTrue(config.adminEnabled)
        assertFalse(config.locked)
        assertNull(config.lockCode)
        assertNull(SurveyStudioDeviceAdminReceiver.createAddAdminIntent(context))

        // A repeated enable keeps the lock state
        config.locked = true
        config.lockCode = "5678"
        broadcast(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED))
        assertEquals("5678", config.lockCode)

        SurveyStudioDeviceAdminReceiver().onReceive(context, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED))
        assertFalse(config.adminEnabled)
        assertFalse(config.locked)
        assertNull(config.lockCode)
    }

    @Test
    fun shutdownClearsTheLockCodeAndOtherActionsDoNot() {
        config.lockCode = "1234"
        AppProtectionBroadcastReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals("1234", config.lockCode)

        broadcast(Intent(Intent.ACTION_SHUTDOWN))
        assertNull(config.lockCode)
    }
}
