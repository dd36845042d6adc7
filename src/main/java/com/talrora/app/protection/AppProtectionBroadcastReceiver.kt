/*
 * Listens for system broadcasts and logs each action. On device shutdown it clears the lock code
 * held in the globally injected ProtectionConfig.
 */
package com.talrora.app.protection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import protection.ProtectionConfig
import org.kodein.di.conf.global
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.instance

/**
 * Тут ловим системные бродкасты для защиты
 */
class AppProtectionBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val protectionConfig: ProtectionConfig by DI.global.instance()
        Logger.info("AppProtectionBroadcastReceiver received event: ${intent?.action}")
        // A null intent or any other action is only logged, and the lock code stays until the
        // shutdown action arrives.
        if (intent?.action == Intent.ACTION_SHUTDOWN) {
            protectionConfig.lockCode = null
        }
    }

}
