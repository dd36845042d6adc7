/*
 * Tracks the device position from the GPS and network providers, keeps the best fix, resolves its
 * street address, and grades how likely the position is spoofed. Construction scans installed
 * packages for apps requesting mock-location permission. Each accepted fix goes through
 * saveLocation, which clears the address, runs the mock checks and then looks the address up in a
 * database cache or through a reverse-geocoding request. startLocationUpdates registers the
 * listener on the main looper and seeds a fix from last-known locations; stopLocationUpdates
 * unregisters it. spoofingStatus only moves up to more severe values for the life of an instance.
 */
package survey.table

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jaredrummler.android.processes.AndroidProcesses
import app.survey.api.NominatimService as INominatimService
import com.talrora.common.enums.LocationSpoofingStatus
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.GeolocationCache
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import timber.log.Timber
import java.util.Locale

class LocationMonitor(context: Context) {
    /**
     * Resolved lazily from the global DI container on first access; applicationContext is read
     * only for the secure mock-location setting.
     */
    private val dataContext: IDataContext by DI.global.instance()
    private val geocoderService: INominatimService by DI.global.instance()
    private val applicationContext: Context by DI.global.instance()

    /**
     * Last accepted fix; null until one arrives, or after saveLocation receives null.
     */
    var lastLocation: Location? = null
        private set

    /**
     * Null while a reverse-geocode lookup is pending and reset whenever a new fix is saved.
     */
    var address: String? = null
        private set

    /**
     * Filled once in init; the set collapses duplicate package names.
     */
    private val installedMockApps = HashSet<String>()

    companion object {
        // Compared as case-insensitive prefixes, so "com.android." matches every package starting
        // with it; matching packages are never scanned for permissions.
        private val trustedPackages = arrayOf(
            "org.example.pollapp",
            "com.android.",
            "com.sec.android.",
            "com.uniqlo.ru.catalogue",
            "com.samsung.android.messaging",
            "com.factory.mmigroup",
            "com.mmigroup.fmradio"
        )
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Every fix goes through updateLocation; provider status callbacks are deliberately no-ops.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            updateLocation(location)
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            // ignore
        }

        override fun onProviderEnabled(provider: String) {
            // ignore
        }

        override fun onProviderDisabled(provider: String) {
            // ignore
        }
    }

    /**
     * Invoked only when a fix itself is flagged as mock; the default does nothing.
     */
    private var onLocationFound: () -> Unit = {}

    /**
     * Changed only through escalateStatus.
     */
    var spoofingStatus = LocationSpoofingStatus.NotDetected
        private set

    init {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
        for (packageInfo in packages) {
            if (trustedPackages.any { packageInfo.packageName.startsWith(it, true) }) {
                continue
            }

            // The first query did not ask for permissions, so each non-trusted package is queried
            // again with GET_PERMISSIONS; packages requesting none are skipped.
            val fullPackageInfo =
                packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS)
            val permissions = fullPackageInfo.requestedPermissions ?: continue

            for (permission in permissions) {
                if (permission == Manifest.permission.ACCESS_MOCK_LOCATION) {
                    installedMockApps.add(fullPackageInfo.packageName)
                }
            }
        }

        // Запись в журнал только в случае, если хоть одно приложение обнаружено
        if (installedMockApps.isNotEmpty()) {
            Timber.w(
                "Detected installed software with " +
                        "ACCESS_MOCK_LOCATION permission: ${installedMockApps.joinToString(", ")}"
            )

            // The analytics event carries the detected package names.
            val bundle = Bundle()
            bundle.putStringArray("apps", installedMockApps.toTypedArray())
            FirebaseAnalytics.getInstance(context)
                .logEvent("mock_location_apps_found", bundle)
        }
    }

    /**
     * Since && binds tighter than ||, this reads (API 31+ and isMock) or isFromMockProvider. A
     * flagged fix sets the highest check here, fires onLocationFound and returns, skipping the
     * remaining checks.
     */
    private fun checkMockProviders(location: Location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && location.isMock ||
            location.isFromMockProvider
        ) {
            Timber.w("Mock location detected. Provider: ${location.provider}")
            escalateStatus(LocationSpoofingStatus.MockProviderDetected)
            onLocationFound()
            return
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 &&
            Settings.Secure.getString(
                applicationContext.contentResolver,
                Settings.Secure.ALLOW_MOCK_LOCATION
            ) != "0"
        ) {
            escalateStatus(LocationSpoofingStatus.MockAllowed)
        }

        if (installedMockApps.isNotEmpty()) {
            escalateStatus(LocationSpoofingStatus.SoftwareInstalled)
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Running processes are inspected only on API 23 and below; each installed mock app
            // found among them raises the status to SoftwareActive.
            val runningProcesses = AndroidProcesses.getRunningAppProcesses()
                .map { it.packageName }

            for (installedMockApp in installedMockApps) {
                if (runningProcesses.contains(installedMockApp)) {
                    escalateStatus(LocationSpoofingStatus.SoftwareActive)
                    Timber.w(
                        "Detected running software with ACCESS_MOCK_LOCATION " +
                                "permission: $installedMockApp"
                    )
                }
            }
        }
    }

    /**
     * Example: the stored fix is at 10:00 with accuracy 20 m. A fix at 10:03 is accepted on time
     * alone. A fix at 10:01 with 50 m gives accuracyDelta 30, newer but less accurate, so it is
     * accepted only from the same provider, since 30 ≤ 200.
     */
    private fun isBetterLocation(location: Location): Boolean {
        if (lastLocation == null) {
            // A new location is always better than no location
            return true
        }

        // Check whether the new location fix is newer or older
        val timeDelta = location.time - lastLocation!!.time
        val isSignificantlyNewer = timeDelta > 2 * 60 * 1000
        val isSignificantlyOlder = timeDelta < -2 * 60 * 1000
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = (location.accuracy - lastLocation!!.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = isSameProvider(location.provider, lastLocation!!.provider)

        // Determine location quality using a combination of timeliness and accuracy
        return if (isMoreAccurate) {
            true
        } else {
            // If the locations are more than two minutes apart, we already did a check
            if (isNewer && !isLessAccurate) {
                true
            } else {
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider
            }
        }
    }

    private fun isSameProvider(provider1: String?, provider2: String?): Boolean {
        // Null-safe equality; two null providers are treated as the same.
        return provider1?.equals(provider2) ?: (provider2 == null)
    }

    private fun updateLocation(location: Location) {
        if (isBetterLocation(location)) {
            saveLocation(location)
        }
    }

    /**
     * Bypasses isBetterLocation, so callers replace the current fix unconditionally. The address
     * is cleared before anything else so an old address is never paired with the new fix.
     */
    private fun saveLocation(location: Location?) {
        lastLocation = location
        address = null

        if (location == null) {
            return
        }

        Timber.d("Saving new location: lat: ${location.latitude}, lon: ${location.longitude}, acc: ${location.accuracy}.")

        // The coordinate strings are the cache key; only an exact textual match hits the cache.
        val longitude = location.longitude.toString()
        val latitude = location.latitude.toString()

        checkMockProviders(location)

        val cachedGeolocation = dataContext.geolocationCacheDao.getByLocation(latitude, longitude)

        address = cachedGeolocation?.address

        if (address != null) {
            return
        }

        // Russian for a Russian default locale, otherwise English.
        val localeId = if (Locale.getDefault().language == Locale("ru").language) {
            "ru_RU"
        } else {
            "en_US"
        }

        val request = geocoderService.reverseGeocode(latitude, longitude, localeId)

        // The cache row is saved for every response. address is applied only if this exact
        // Location object (===) is still the current fix, so a late reply for a replaced fix
        // cannot overwrite a newer one.
        request.enqueueCallback({ response ->
            val geolocationCache = GeolocationCache(latitude, longitude, response.address)
            dataContext.geolocationCacheDao.save(geolocationCache)
            if (lastLocation === location) {
                address = response.address
            }
        })
    }

    /**
     * Picks a seed fix from the providers' last known positions. If neither has one,
     * saveLocation(null) clears lastLocation and address.
     */
    private fun setInitialLocation() {
        try {
            Timber.i("Setting initial location.")

            val lastKnownNetworkLocation = locationManager.getLastKnownLocation(
                LocationManager.NETWORK_PROVIDER
            )

            val lastKnownGpsLocation = locationManager.getLastKnownLocation(
                LocationManager.GPS_PROVIDER
            )

            if (lastKnownNetworkLocation != null && lastKnownGpsLocation != null) {
                val timeDelta = lastKnownGpsLocation.time - lastKnownNetworkLocation.time
                // Example: GPS 90 s older than network gives -90000 > -120000, so GPS wins; 3 min
                // older gives -180000, so network is used.
                val isSignificantlyNewer = timeDelta > -60 * 2 * 1000

                val lastKnownBestLocation = if (isSignificantlyNewer) {
                    Timber.i("Using last known GPS location as initial.")
                    lastKnownGpsLocation
                } else {
                    Timber.i("Using last known NETWORK location as initial.")
                    lastKnownNetworkLocation
                }

                saveLocation(lastKnownBestLocation)
            } else if (lastKnownGpsLocation != null) {
                Timber.i("Using last known GPS location as initial.")
                saveLocation(lastKnownGpsLocation)
            } else {
                Timber.i("Using last known NETWORK location as initial.")
                saveLocation(lastKnownNetworkLocation)
            }
        } catch (ex: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            Timber.e(ex, "Security exception occurred while trying to set initial location.")
        }
    }

    /**
     * Example: NotDetected → SoftwareInstalled succeeds, but a later MockAllowed with a lower
     * value would be ignored.
     */
    private fun escalateStatus(status: LocationSpoofingStatus) {
        if (spoofingStatus.value < status.value) {
            spoofingStatus = status
        }
    }

    fun setOnLocationFound(listener: () -> Unit) {
        onLocationFound = listener
    }

    /**
     * Each provider is registered separately, so a provider the device lacks
     * (IllegalArgumentException) does not stop the other one. Updates come every 10 s or 10 m at
     * most, delivered on the main looper.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        Timber.i("Starting location updates.")

        try {
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    10000,
                    10f,
                    locationListener,
                    Looper.getMainLooper()
                )
            } catch (ex: IllegalArgumentException) {
                Timber.w("GPS provider is unavailable on device. Skipping.")
            }

            try {
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    10000,
                    10f,
                    locationListener,
                    Looper.getMainLooper()
                )
            } catch (ex: IllegalArgumentException) {
                Timber.w("NETWORK provider is unavailable on device. Skipping.")
            }

            setInitialLocation()
        } catch (ex: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            Timber.e(ex, "Security exception occurred while trying to start location updates.")
        }
    }

    /**
     * Removes the single listener shared by both providers, ending GPS and network updates
     * together.
     */
    fun stopLocationUpdates() {
        Timber.i("Stopping location updates.")

        try {
            locationManager.removeUpdates(locationListener)
        } catch (ex: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            Timber.e(ex, "Security exception occurred while trying to stop location updates.")
        }
    }
}
