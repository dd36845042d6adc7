/*
 * Exposes time-synchronisation status to data binding. refresh reads the time zone flag from
 * TimeInfo and the NTP server and server time flags from the injected ProtectionConfig, then
 * classifies the clock offset. sync runs the NTP accuracy check on the IO dispatcher, refreshes
 * the fields, and fires inaccurateEvent only when the check reports inaccuracy. An exception from
 * either the check or the refresh fires errorEvent instead. The init block calls refresh once so
 * bound views start filled.
 */
package app.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import events.VoidEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import protection.NtpChecker
import protection.ProtectionConfig
import protection.TimeInfo
import settings.ISettingsManager
import kotlin.math.abs

class TimeSynchronizationViewModel : ViewModel() {
    val settingsManager: ISettingsManager by DI.global.instance()

    val timeZone: ObservableBoolean = ObservableBoolean()
    val ntpServer: ObservableBoolean = ObservableBoolean()
    val serverTime: ObservableBoolean = ObservableBoolean()
    val timeAccurate: ObservableBoolean = ObservableBoolean()
    val timeDifference: ObservableField<Int> = ObservableField()
    val inaccurateEvent: VoidEvent = VoidEvent()
    val errorEvent: VoidEvent = VoidEvent()

    init {
        refresh()
    }

    fun sync() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The launched coroutine's own scope is passed to the checker, so the check runs
                // within this view model's lifetime.
                val accurate: Boolean = NtpChecker.isAccurate(this)
                try {
                    // The refresh runs after the check, so the displayed difference reflects any
                    // result the check produced before the event is raised.
                    refresh()
                    if (!accurate)
                        inaccurateEvent.fire()
                } catch (ex: Exception) {
                    errorEvent.fire()
                }
            } catch (ex: Exception) {
                errorEvent.fire()
            }
        }
    }

    fun refresh() {
        // ProtectionConfig is resolved from the global DI container on each refresh rather than
        // held as a field.
        val protectionConfig: ProtectionConfig by DI.global.instance()
        timeZone.set(TimeInfo.timeZone())
        ntpServer.set(protectionConfig.ntpServer())
        serverTime.set(protectionConfig.serverTime())
        val timeDiff: Long? = TimeInfo.timeDifference()
        // A difference of up to 5 counts as accurate
        if (timeDiff == null || abs(timeDiff) > 5) {
            timeAccurate.set(false)
            // A missing difference stays null here, so views can tell "unknown" from a number. An
            // offset of -8 becomes inaccurate with -8 stored.
            timeDifference.set(timeDiff?.let { it.toInt() })
        } else {
            timeAccurate.set(true)
            // Offsets from -5 to 5 inclusive land here. For example, 3 gives accurate with 3
            // stored.
            timeDifference.set(timeDiff.toInt())
        }
    }
}
