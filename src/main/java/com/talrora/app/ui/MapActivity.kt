package com.talrora.app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.databinding.ActivityMapBinding
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationUpdate
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin
import com.talrora.common.enums.ScreenOrientation
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Locale

class MapActivity : BaseToolbarActivity() {

    companion object {

        private const val CAPABILITY_TEST = "com.talrora.app.CapabilityTest"

        private const val SHOW_MAP = "com.talrora.app.ShowMap"

        private const val REQUIRE_LOCATION = "com.talrora.app.RequireLocation"

        private const val SCREEN_ORIENTATION = "com.talrora.app.ScreenOrientation"
    }

    val settingsManager: ISettingsManager by DI.global.instance()

    private var lastLocation: Location? = null

    /**
     * Binding для доступа к view элементам
     */
    private lateinit var binding: ActivityMapBinding

    private var nextMenuItem: MenuItem? = null

    private var mapboxMap: MapboxMap? = null

    private var locationEngine: LocationEngine? = null

    private var locationCallback: LocationCallback? = null

    /**
     * Flags are read once from the launching intent. A missing extra counts as false.
     */
    private val showMapFlag: Boolean by lazy {
        intent.extras?.getBoolean(SHOW_MAP) ?: false
    }

    private val capabilityTestFlag: Boolean by lazy {
        intent.extras?.getBoolean(CAPABILITY_TEST) ?: false
    }

    private val requireLocationFlag: Boolean by lazy {
        intent.extras?.getBoolean(REQUIRE_LOCATION) ?: false
    }

    /**
     * Without the extra, the orientation defaults to ScreenOrientation.Any.
     */
    private val screenOrientation: Serializable by lazy {
        intent.extras?.getSerializable(SCREEN_ORIENTATION) ?: ScreenOrientation.Any
    }


    // Device language code -> map label field
    private val localizedNameKeys = mapOf(
        "en" to "name_en",
        "ru" to "name_ru",
        "be" to "name_ru",
        "kk" to "name_ru",
        "ky" to "name_ru",
        "ro" to "name_ru",
        "uk" to "name_ru",
        "uz" to "name_ru",

        "ar" to "name_ar",
        "es" to "name_es",
        "fr" to "name_fr",
        "de" to "name_de",
        "pt" to "name_pt",
        "ja" to "name_ja",
        "ko" to "name_ko",
        "zh" to "name_zh-Hans"
    )

    /**
     * System back is reported as RESULT_CANCELED, the same as the toolbar button.
     */
    override fun onBackPressed() {
        cancelAndFinish()
    }

    /**
     * В [onCreate] создаем binding для нашего layout. Это главный тип в ViewBinding; экземпляр класса
     * содержит ссылки на все элементы layout’а, имеющие id, а также позволяет обращаться к их свойствам.
     *
     * Затем обращаемся к включенному в MapActivity toolbar и вызываем настройку тулбара метод на базовом классе [BaseToolbarActivity]
     *
     * Также настроим кнопку "Назад", вызывающем метод [cancelAndFinish]
     *
     * Далее настраиваем используемые view оболочки, в зависимости параметров, которые можем получить в [Intent]
     * напр. [showMapFlag] указывает, отображать ли карту или пропустить экран,
     * напр. [requireLocationFlag] указывает, требуется ли геолокация (т.е. кнопка перехода недоступна до получения геолокации)
     * и т.п.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mapbox must be initialized before the layout with the MapView is inflated
        Mapbox.getInstance(this, getString(R.string.mapbox_api_key))

        // Any value other than Landscape or Portrait, including the ScreenOrientation.Any default,
        // leaves the orientation unspecified.
        val screenOrientation = getScreenOrientation()
        when (screenOrientation) {
            ScreenOrientation.Landscape -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            ScreenOrientation.Portrait -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        //инициализация binding
        binding = ActivityMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Конфигурируем тулбар
        val toolbarBinding = binding.includeToolbar
        // Устанавливаем заголовок
        setupToolbarFromBinding(toolbarBinding, R.string.map_title, false)

        // Mapbox setup
        // Create map instance
        binding.mapView.onCreate(savedInstanceState)

        // Set a callback on the Map instance
        binding.mapView.getMapAsync { mapbox ->
            mapboxMap = mapbox

            // Limit the map's min and max zoom
            mapbox.setMinZoomPreference(4.0)
            // Zoom stays between 4 and 18.
            mapbox.setMaxZoomPreference(18.0)

            // Set the map style
            mapbox.setStyle("mapbox://styles/mapbox/streets-v11") { style ->

                // Localize map
                val localizer = LocalizationPlugin(binding.mapView, mapbox, style)

                val localeString = try {
                    // An unlisted language falls back to English labels. For example, "uk" maps to
                    // "name_ru", while "it" gets "name_en".
                    localizedNameKeys[Locale.getDefault().language] ?: "name_en" // other languages fall back to English
                } catch (e: Exception) {
                    "name_en"
                }

                localizer.setMapLanguage(localeString)

                enableLocation(style)
            }
        }

        // обработчик на нажатие кнопки Назад (верхний левый угол)
        binding.includeToolbar.backButton.setOnClickListener {
            cancelAndFinish()
        }

        // INVISIBLE keeps the layout space, and the MapView still loads, so location is still
        // enabled through the style callback.
        if (!isShowMapFlag()){
            // если карту не показываем, скрываем карту и текст
            binding.mapView.visibility = View.INVISIBLE; // скрываем карту
            binding.message.visibility = View.INVISIBLE; // скрываем текст
        }

        // подкрашивает в белый кнопку перехода на текущую геолокацию
        val whiteColor = ResourcesCompat.getColor(resources, R.color.backgroundWhite, theme)
        binding.buttonShowLocation.backgroundTintList = ColorStateList.valueOf(whiteColor)

        // ставит действие на нажатие на кнопку перехода на текущую геолокацию
        binding.buttonShowLocation.setOnClickListener{moveCameraToLocation()}

        if (isCapabilityTest()) {
            binding.message.text = getString(R.string.map_please_check_your_location) // в режиме проверки ГПС в тексте сообщения следует "Проверьте геолокацию"
        } else {
            // в штатном режиме кнопка "Назад" в тулбаре меняется на X
            binding.includeToolbar.backButton.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_cancel, theme))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // загружаем меню
        menuInflater.inflate(R.menu.map_activity, menu)

        // Kept in a field so LocationCallback can enable the item later. It stays null until the
        // menu is created.
        nextMenuItem = menu.findItem(R.id.menuNext)
        nextMenuItem?.let { item ->
            item.setActionView(
                if (settingsManager.isTablet()) R.layout.menu_next_tablet else R.layout.menu_next
            )
            // переориентируем клики по картинки в нажатие на кнопку
            item.actionView.setOnClickListener { onOptionsItemSelected(item) }
        }

        // Next only shows in map mode outside the capability test. When location is required, it
        // starts disabled, and LocationCallback enables it on the first fix.
        if (showMapFlag && !isCapabilityTest()) {
            // если будет создание карты кнопка доступна только, если не требуется геолокация
            nextMenuItem?.isEnabled = !isRequireLocation()
        } else {
            // если показ карты не требуется или идет проверка геолокации - не показать в заголовке кнопку перехода к следующей форме
            nextMenuItem?.isVisible = false
        }
        return true
    }

    /**
     * Обработчик клика на элементы actionbar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Next closes with RESULT_OK. Other items go to the base class.
        if (item.itemId == R.id.menuNext) {
            finishWithResult()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The MapView needs every activity lifecycle event forwarded to it in step with the activity.
     */
    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }
    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }
    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }
    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }
    override fun onDestroy() {
        locationCallback?.let { locationEngine?.removeLocationUpdates(it) }
        super.onDestroy()
        binding.mapView.onDestroy()
    }

    private fun moveCameraToLocation () {
        // No-op until the map is ready and at least one fix has arrived.
        val mapboxMap = mapboxMap ?: return
        val lastLocation = lastLocation ?: return

        // Zoom 16 matches the zoom used while tracking in enableLocation.
        val newCamera = CameraPosition.Builder()
            .target(LatLng(lastLocation))
            .zoom(16.0)
            .build()
        // The animation runs for 1500 ms.
        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(newCamera), 1500)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If the style has not loaded yet, nothing happens here, because the style callback in
        // onCreate calls enableLocation itself. Only a granted permission re-enters the check.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mapboxMap?.style?.let { enableLocation(it)  }
        }
    }

    /**
     * Helper method to close activity
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Helper method to close activity with RESULT_CANCELED
     */
    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @SuppressLint("MissingPermission")
    private fun enableLocation(style: Style) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without a location component. The permission result reruns this method
            // through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            return
        }

        val mapboxMap: MapboxMap? = mapboxMap
        mapboxMap ?: return
        // Get an instance of the component
        val locationComponentActivationOptions = LocationComponentActivationOptions.builder(this, style)
            .useDefaultLocationEngine(false)
            .build()

        val locationComponent = mapboxMap.locationComponent

        locationComponent.activateLocationComponent(locationComponentActivationOptions)
        locationComponent.isLocationComponentEnabled = true
        locationComponent.renderMode = RenderMode.COMPASS
        locationComponent.cameraMode = CameraMode.TRACKING
        // Zooms to 16 over 1500 ms, the same values as moveCameraToLocation.
        locationComponent.zoomWhileTracking(16.0, 1500)
        // Rotation and tilt are off, so the map stays flat.
        mapboxMap.uiSettings.isRotateGesturesEnabled = false
        mapboxMap.uiSettings.isTiltGesturesEnabled = false

        // Request location updates and the last known location
        val locationEngine = LocationEngineProvider.getBestLocationEngine(this)
        // Asks for an update about every 1000 ms, batched for at most 5000 ms, and only after a
        // move of at least 5 m.
        val locationEngineRequest = LocationEngineRequest.Builder(1000L)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
            .setMaxWaitTime(5000L)
            .setDisplacement(5.0f)
            .build()
        val locationCallback = LocationCallback(this)
        this.locationCallback?.let { this.locationEngine?.removeLocationUpdates(it) }
        this.locationEngine = locationEngine
        this.locationCallback = locationCallback
        locationEngine.requestLocationUpdates(locationEngineRequest, locationCallback, mainLooper)
        // The last known location goes to the same callback, so a cached fix can enable Next, or
        // finish a hidden-map screen, before the first live update.
        locationEngine.getLastLocation(locationCallback)
    }

    private class LocationCallback(mapActivity: MapActivity) : LocationEngineCallback<LocationEngineResult> {

        private val activityWeakReference = WeakReference(mapActivity)

        override fun onSuccess(result: LocationEngineResult?) {
            // The callback holds the activity weakly, so a finished activity can be collected
            // while the engine still holds this callback. Once it is gone, results are dropped.
            val activity = activityWeakReference.get() ?: return

            val loc = result?.lastLocation ?: return
            activity.lastLocation = loc
            activity.binding.buttonShowLocation.show()

            // Pass the new location to the Maps SDK's LocationComponent
            if (activity.isShowMapFlag()) { // Update the display location
                val locationUpdate = LocationUpdate.Builder()
                        .location(loc)
                        .build()

                // The in-progress message is hidden on every fix, not only the first.
                activity.binding.messageGeolocationInProgress.visibility = View.GONE
                // переход к форме доступен, если геолокация успешна
                    activity.nextMenuItem?.isEnabled = true
                    activity.mapboxMap?.locationComponent?.forceLocationUpdate(locationUpdate)
            }
            else { // карта не показывается - сразу завершаем с результатом
                // With the map hidden, the first successful fix ends the screen with RESULT_OK, so
                // this screen waits only for a location.
                activity.finishWithResult()
            }
        }

        /**
         * The LocationEngineCallback interface's method which fires when the device's location can not be captured
         */
        override fun onFailure(exception: Exception) {}
    }

    private fun isShowMapFlag(): Boolean {
        return showMapFlag
    }

    private fun isCapabilityTest(): Boolean {
        return capabilityTestFlag
    }

    private fun isRequireLocation(): Boolean {
        return requireLocationFlag
    }

    @JvmName("screenOrientationExtra")
    private fun getScreenOrientation(): Serializable {
        return screenOrientation
    }
}
