package com.talrora.app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.talrora.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }

    private fun open(vararg flags: Pair<String, Boolean>): MapActivity {
        val intent = Intent(app, MapActivity::class.java)
        flags.forEach { (name, value) -> intent.putExtra("com.talrora.app.$name", value) }
        val activity = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MapActivity.map(): MapboxMap {
        var map: MapboxMap? = null
        findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    private fun assertAt(location: Location, point: LatLng) {
        assertEquals(location.latitude, point.latitude, 1e-9)
        assertEquals(location.longitude, point.longitude, 1e-9)
    }

    @Before
    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun nextWaitsForALocationThenTheMapCentresOnItAndReturnsOk() {
        val activity = open("ShowMap" to true, "RequireLocation" to true)
        val next = activity.findViewById<Toolbar>(R.id.includeToolbar).menu.findItem(R.id.menuNext)
        // No location yet: Next stays disabled and the progress text shows.
        assertTrue(next.isVisible)
        assertFalse(next.isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.messageGeolocationInProgress).visibility)

        val here = fix(55.75, 37.61)
        shadowOf(locationManager).simulateLocation(here)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(next.isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.messageGeolocationInProgress).visibility)
        val map = activity.map()
        assertAt(here, LatLng(map.locationComponent.lastKnownLocation))

        map.moveCamera(CameraUpdateFactory.newCameraPosition(
            com.mapbox.mapboxsdk.camera.CameraPosition.Builder().target(LatLng(50.0, 30.0)).zoom(10.0).build()))
        activity.findViewById<FloatingActionButton>(R.id.buttonShowLocation).performClick()
        assertAt(here, map.cameraPosition.target)
        assertEquals(16.0, map.cameraPosition.zoom, 0.0)

        activity.onOptionsItemSelected(next)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun capabilityTestShowsTheLastKnownLocationWithoutNext() {
        val here = fix(43.24, 76.89)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)

        val activity = open("CapabilityTest" to true, "ShowMap" to true)
        assertFalse(activity.findViewById<Toolbar>(R.id.includeToolbar).menu.findItem(R.id.menuNext).isVisible)
        assertEquals(app.getString(R.string.map_please_check_your_location), activity.findViewById<TextView>(R.id.message).text)
        assertAt(here, activity.map().cameraPosition.target)
    }
}
