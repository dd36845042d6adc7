/*
 * Keeps ProtectionConfig in step with the device administrator state. Enabling and disabling admin
 * rights both reset the lock flag and lock code, and a companion helper builds the system request
 * for those rights. The system calls onEnabled and onDisabled. createAddAdminIntent reads
 * adminEnabled to decide whether a request is needed at all.
 */
package com.talrora.app.protection

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import protection.ProtectionConfig
import org.kodein.di.conf.global
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.instance
import ru.siisltd.surveystudio.R

class SurveyStudioDeviceAdminReceiver : DeviceAdminReceiver() {

    override fun onEnabled(context: Context, intent: Intent) {
        super.onEnabled(context, intent)
        val protectionConfig: ProtectionConfig by DI.global.instance()

        // The reset runs only when the config does not yet record admin rights; otherwise the lock
        // state and code are left as they are.
        if (!protectionConfig.adminEnabled) {
            protectionConfig.adminEnabled = true
            protectionConfig.locked = false
            protectionConfig.lockCode = null
            Logger.info("Device administrator is enabled.")
        }
    }

    override fun onDisabled(context: Context, intent: Intent) {
        super.onDisabled(context, intent)
        val protectionConfig: ProtectionConfig by DI.global.instance()
        // Unlike onEnabled, this resets without a check, so a repeated disable event still leaves
        // the lock cleared.
        protectionConfig.adminEnabled = false
        protectionConfig.locked = false
        protectionConfig.lockCode = null
        Logger.warning("Device administrator is disabled. Synchronization required.")
    }

    companion object {

        /**
         * Интент запроса прав администратора, если они еще не выданы
         */
        fun createAddAdminIntent(context: Context): Intent? {
            val protectionConfig: ProtectionConfig by DI.global.instance()
            // Returns null when the config already records admin rights, so callers must treat
            // null as nothing to request.
            return if (!protectionConfig.adminEnabled) {
                val admin = ComponentName(context, SurveyStudioDeviceAdminReceiver::class.java)
                val description: String = context.getString(R.string.protection_need_admin)
                Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
                    putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin)
                    putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, description)
                }
            } else {
                null
            }
        }
    }
}
