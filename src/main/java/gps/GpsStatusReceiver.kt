package gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

/**
 * Registered for android.location.PROVIDERS_CHANGED while an interview uses location; tells the
 * listener when the GPS provider is switched on or off.
 */
class GpsStatusReceiver : BroadcastReceiver() {

    private var locationManager: LocationManager? = null
    private var listener: InterviewControl? = null
    private var lastEnabled: Boolean? = null

    fun attach(context: Context) {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lastEnabled = isGpsEnabled()
    }

    fun setListener(listener: InterviewControl?) {
        this.listener = listener
    }

    fun isGpsEnabled(): Boolean = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false

    override fun onReceive(context: Context, intent: Intent) {
        if (locationManager == null) attach(context)
        // Any provider change sends this broadcast; only a change of the GPS state is reported.
        val enabled = isGpsEnabled()
        if (enabled == lastEnabled) return
        lastEnabled = enabled
        listener?.onGpsStatus(enabled)
    }
}
