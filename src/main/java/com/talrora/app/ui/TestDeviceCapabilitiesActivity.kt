/*
 * Shows a device check screen: a list of device facts, some with a pass flag, plus buttons that
 * start audio, camera, location, network and performance tests. The device facts are read once in
 * onCreate and handed to DeviceInfoAdapter. The audio, network and performance tests run in
 * TestDeviceViewModel and report through callbacks that rewrite the text of an open dialog, and
 * dismissing that dialog cancels the matching view-model job. The camera test writes to a
 * temporary file in cacheDir whose path is kept in photoFile. That path is saved across recreation
 * and the file is deleted when the activity finishes or a new shot starts.
 */
package com.talrora.app.ui

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.TestDeviceCapabilitiesBinding
import app.viewmodel.TestDeviceViewModel
import com.talrora.common.enums.ScreenOrientation
import contract.PassThroughContract
import devicetest.DeviceInfoAdapter
import devicetest.DeviceInfoItem
import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.UUID
import ru.siisltd.surveystudio.R

class TestDeviceCapabilitiesActivity : BaseToolbarActivity() {

    /** -- Фоновые задачи и прочее --*/
    private val viewModel by lazy {
        // Built on first access. The provider keeps one TestDeviceViewModel per activity scope, so
        // its jobs outlive a configuration change.
        ViewModelProvider(this)[TestDeviceViewModel::class.java]
    }

    /** -- Фото --*/
    private var photoFile: File? = null
    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as registerForActivityResult requires; each result goes to onPhotoActivityResult.
     */
    private val photoLauncher = registerForActivityResult(PassThroughContract()) {
        onPhotoActivityResult(it)
    }

    /**
     * Вызывается при создании активити.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the path written by onSaveInstanceState, so a camera result delivered to a
        // recreated activity still finds its file; with no saved state photoFile stays null.
        photoFile = savedInstanceState?.getString("photoFilePath")?.let { File(it) }
        val binding = TestDeviceCapabilitiesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /** Настройка UI */
        setupToolbarFromBinding(binding.includeToolbar, R.string.device_test)
        binding.includeToolbar.backButton.setOnClickListener { onBackPressed() }


        binding.devicePropertiesRecycler.apply {
            val layoutManager = LinearLayoutManager(this@TestDeviceCapabilitiesActivity)
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(this@TestDeviceCapabilitiesActivity, layoutManager.orientation))
            // The list is built once here and is not refreshed while the screen stays open.
            adapter = DeviceInfoAdapter(buildDeviceInfoItems())
        }

        binding.testAudioRecordingButton.setOnClickListener { showAudioTestDialog() }
        binding.testCameraButton.setOnClickListener { showCameraTestDialog() }
        binding.testGeolocationButton.setOnClickListener { openMapActivity() }
        binding.testNetworkButton.setOnClickListener { showNetworkTestDialog() }
        binding.testPerformanceButton.setOnClickListener { showPerformanceTestDialog() }
    }

    /**
     * Вызывается при уничтожении активити.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removes the temporary camera file unless the screen is only recreated for a
        // configuration change; the new instance gets the path back from the saved state.
        if (!isChangingConfigurations) {
            deletePhotoFile() // удаляем файл с фоткой
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null photoFile is stored as null, which the restore in onCreate turns back into null.
        outState.putString("photoFilePath", photoFile?.path)
    }

    /**
     * Создает и возвращает список с информацией об устройстве.
     */
    private fun buildDeviceInfoItems(): ArrayList<DeviceInfoItem> {
        // "#.##" keeps at most two fraction digits and drops trailing zeros, so 1.50 is shown as
        // "1.5".
        val decimalFormat = DecimalFormat("#.##")
        val devInfoItems = ArrayList<DeviceInfoItem>()
        devInfoItems.add(
            DeviceInfoItem(
                getString(R.string.device_test_manufacturer),
                Build.MANUFACTURER,
                null
            )
        )
        devInfoItems.add(
            DeviceInfoItem(
                getString(R.string.device_test_model),
                Build.MODEL,
                null
            )
        )
        devInfoItems.add(
            DeviceInfoItem(
                getString(R.string.device_test_android_version),
                Build.VERSION.RELEASE,
                null
            )
        )
        // RAM
        devInfoItems.add(createRamInfo(decimalFormat))
        // Hard disk (internal)
        devInfoItems.add(createStorageInfo(decimalFormat))
        return devInfoItems
    }

    /**
     * Создает и возвращает объект с информацией об оперативной памяти.
     */
    private fun createRamInfo(decimalFormat: DecimalFormat): DeviceInfoItem {
        val memoryInfo = ActivityManager.MemoryInfo()
        val activityManager = (getSystemService(ACTIVITY_SERVICE) as ActivityManager)
        activityManager.getMemoryInfo(memoryInfo)
        // The limit of 1610612736 bytes is what formatSize prints as "1.5 GB". Total memory must
        // be strictly greater to pass. The third constructor argument is this pass flag; the first
        // three rows pass null there.
        val isRamEnough = memoryInfo.totalMem > 1610612736L
        return DeviceInfoItem(
            getString(R.string.device_test_ram_size),
            formatSize(memoryInfo.totalMem, decimalFormat),
            isRamEnough,
            getString(R.string.device_test_ram_size_description)
        )
    }

    /**
     * Создает и возвращает объект с информацией о памяти устройства.
     */
    @Suppress("DEPRECATION")
    private fun createStorageInfo(decimalFormat: DecimalFormat): DeviceInfoItem {
        // usableSpace is the free space this app can use on the volume holding filesDir, not that
        // volume's capacity.
        val availableBytes = application.filesDir.usableSpace
        // 157286400 bytes is shown by formatSize as "150 MB"; a value exactly equal to it does not
        // pass.
        val isEnoughSpace = availableBytes > 157286400L
        return DeviceInfoItem(
            getString(R.string.device_test_storage_size),
            formatSize(availableBytes, decimalFormat),
            isEnoughSpace,
            getString(R.string.device_test_storage_size_description)
        )
    }

    /**
     * Форматирует размер, переданный в байтах.
     */
    private fun formatSize(size: Long, decimalFormat: DecimalFormat): String {
        // Units step by 1024. Example: 1572864 is not below mb (1048576) but is below gb, so it
        // becomes 1572864 / 1048576 = 1.5, shown as "1.5 MB". Sizes under 1024 print as whole
        // bytes, such as "512 B".
        val kb: Long = 1024
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            size < kb -> "$size B"
            size < mb -> decimalFormat.format(size.toDouble() / kb) + " KB"
            size < gb -> decimalFormat.format(size.toDouble() / mb) + " MB"
            else -> decimalFormat.format(size.toDouble() / gb) + " GB"
        }
    }

    /**
     * Диалог тестирования записи аудио.
     */
    private fun showAudioTestDialog() {
        // The Start button gets a null listener here and its real listener after show(). This way
        // pressing it does not close the dialog, and getButton only returns the button once the
        // dialog is shown.
        val dialog = AlertDialog.Builder(this).setTitle(R.string.device_test_button_audio)
            .setMessage(R.string.device_test_audio_test_description)
            .setPositiveButton(R.string.common_start, null)
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .setOnDismissListener { viewModel.audioJob?.cancel() }
            .create()
        dialog.show()
        // Callbacks reach the dialog only through this weak reference, so a late callback does not
        // keep a dismissed dialog in memory; if the dialog is gone, the message update is skipped.
        val weakDialogRef = WeakReference(dialog)
        val startButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Start hides while the recording and playback run and shows again in onComplete, so the
        // test can be repeated but not started twice at once.
        startButton.setOnClickListener { startButton ->
            startButton.visibility = View.GONE
            viewModel.testAudioRecording(
                context = this,
                onRecordingProgress = { millisUntilFinished: Int ->
                    weakDialogRef.get()?.setMessage(
                        getString(R.string.device_test_audio_test_recording, millisUntilFinished)
                    )
                },
                onPlaybackProgress = { millisUntilFinished: Int ->
                    weakDialogRef.get()?.setMessage(
                        getString(R.string.device_test_audio_test_playing, millisUntilFinished)
                    )
                },
                onComplete = {
                    if (it) {
                        weakDialogRef.get()?.setMessage(getString(R.string.device_test_audio_test_result_description))
                    } else {
                        weakDialogRef.get()?.setMessage(getString(R.string.device_test_audio_test_failed))
                    }
                    startButton.visibility = View.VISIBLE
                }
            )
        }

    }

    /**
     * Диалог тестирования камеры.
     */
    private fun showCameraTestDialog() {
        // Only Continue starts the camera; closing the dialog any other way does nothing.
        AlertDialog.Builder(this)
            .setTitle(R.string.device_test_button_photo)
            .setMessage(R.string.device_test_camera_test_description)
            .setPositiveButton(R.string.common_continue) { _, _ -> launchCameraIntent() }
            .show()
    }

    /**
     * Запускает нативную камеру устройства.
     */
    private fun launchCameraIntent() {
        // удаляем файл, в который сохранялось фото, если таковой имеется
        deletePhotoFile()
        // создаем новый файл и передаем его в камеру
        photoFile = File.createTempFile("photo_${UUID.randomUUID()}", ".jpg", cacheDir)
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException unless a provider with that authority is declared and its paths
        // cover cacheDir.
        val photoURI = FileProvider.getUriForFile(
            this,
            packageName + ".fileprovider",
            photoFile!!
        )
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .apply { putExtra(MediaStore.EXTRA_OUTPUT, photoURI) }
        // даем разрешение использовать этот Uri всем камерам, установленным на устройстве
        val resInfoList = packageManager.queryIntentActivities(imageCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // Every activity that can handle the capture intent gets read and write access to the URI,
        // because any of them may be the one that opens.
        for (resInfo in resInfoList) {
            val packageName = resInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                photoURI,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        // запускаем камеру
        try {
            // With no camera app the launch throws ActivityNotFoundException; the empty file is
            // then deleted and an error dialog is shown instead.
            photoLauncher.launch(imageCaptureIntent)
        } catch (ex: ActivityNotFoundException) {
            deletePhotoFile()
            AlertDialog.Builder(this)
                .setTitle(R.string.common_error)
                .setMessage(R.string.device_test_camera_test_failed)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .show()
        }
    }

    /**
     * Обработчик для запуска камеры.
     */
    private fun onPhotoActivityResult(result: ActivityResult) {
        // On cancel the file stays on disk; it is removed by the next launchCameraIntent or when
        // the activity finishes.
        if (result.resultCode == RESULT_OK) {
            showPhotoResult(photoFile)
        }
    }

    /**
     * Диалог, отображающий результат фотографирования.
     */
    @Suppress("DEPRECATION")
    private fun showPhotoResult(photoFile: File?) {
        // Any exception while building the views or decoding the photo shows the error dialog
        // instead of the result.
        try {
            val tripleInterval = resources.getDimensionPixelSize(R.dimen.triple_interval)
            val singleInterval = resources.getDimensionPixelSize(R.dimen.single_interval)
            val linearLayout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
            }
            val textView = TextView(this).apply {
                text = getString(R.string.device_test_camera_test_result_description)
                setTextColor(
                    ResourcesCompat.getColor(this@TestDeviceCapabilitiesActivity.resources, R.color.text_black, theme)
                )
                setPadding(tripleInterval, singleInterval, tripleInterval, singleInterval)
            }
            linearLayout.addView(textView)
            val imageView = ImageView(this).apply {
                adjustViewBounds = true
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(tripleInterval, 0, tripleInterval, 0)
                // The image view wraps its content and adjustViewBounds keeps the picture's aspect
                // ratio when it is scaled to fit.
                setImageDrawable(Drawable.createFromPath(photoFile?.path))
            }
            linearLayout.addView(imageView)
            AlertDialog.Builder(this)
                .setTitle(R.string.device_test_button_photo)
                .setView(linearLayout)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .show()
        } catch (ex: Exception) {
            AlertDialog.Builder(this)
                .setTitle(R.string.common_error)
                .setMessage(R.string.device_test_camera_test_failed)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Удаляет файл с сохраненным фото, если таковой имеется.
     */
    private fun deletePhotoFile() {
        // The finally block clears the field even if delete throws. A false result from delete is
        // ignored, so the field is still cleared and later calls do not retry that path.
        if (photoFile != null) {
            try {
                photoFile?.delete()
            } finally {
                photoFile = null
            }
        }
    }

    /**
     * Запускает активити с картой.
     */
    private fun openMapActivity() {
        // MapActivity has to read these extras under the same string keys. ScreenOrientation.Any
        // goes in through the Serializable overload that enum values use.
        val intent = Intent(this@TestDeviceCapabilitiesActivity, MapActivity::class.java).apply {
            putExtra("com.talrora.app.CapabilityTest", true)
            putExtra("com.talrora.app.ShowMap", true)
            putExtra("com.talrora.app.RequireLocation", false)
            putExtra("com.talrora.app.ScreenOrientation", ScreenOrientation.Any)
        }
        startActivity(intent)
    }

    /**
     * Запускает диалог тестирования сети.
     */
    private fun showNetworkTestDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.device_test_button_network)
            .setMessage(getString(R.string.device_test_network_test_description, 1))
            .setPositiveButton(R.string.common_finish) { _, _ -> }
            .setOnDismissListener { viewModel.networkJob?.cancel() }.create()
        dialog.show()
        val weakDialogRef = WeakReference(dialog)
        // The network test starts as soon as the dialog opens, with no Start button. Finish, back
        // or an outside touch all dismiss the dialog and cancel networkJob.
        viewModel.testNetwork(
            onProgress = {
                weakDialogRef.get()?.setMessage(getString(R.string.device_test_network_test_description, it))
            },
            onSuccess = {
                weakDialogRef.get()?.setMessage(getString(R.string.device_test_network_test_success))
            },
            onFailure = {
                weakDialogRef.get()?.setMessage(getString(R.string.device_test_network_test_failed))
            }
        )
    }

    /**
     * Запускает диалог тестирования производительности.
     */
    private fun showPerformanceTestDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.device_test_button_performance)
            .setMessage(R.string.device_test_performance_test_description)
            .setPositiveButton(R.string.common_start, null)
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .setOnDismissListener { viewModel.performanceJob?.cancel() }
            .create()
        dialog.show()
        val weakDialogRef = WeakReference(dialog)
        // As in the audio dialog, the listener is set after show() so pressing Start keeps the
        // dialog open while the test runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { button ->
            button.visibility = View.GONE
            weakDialogRef.get()?.setMessage(getString(R.string.device_test_performance_test_in_progress))
            // The when has no else branch, so it compiles only while it covers every TestResult
            // value; a new value needs its own message here.
            viewModel.testPerformance { performanceResult ->
                val strResult = when (performanceResult) {
                    TestDeviceViewModel.TestResult.Failed -> getString(R.string.device_test_performance_test_failed)
                    TestDeviceViewModel.TestResult.Low -> getString(R.string.device_test_performance_test_low)
                    TestDeviceViewModel.TestResult.Normal -> getString(R.string.device_test_performance_test_normal)
                    TestDeviceViewModel.TestResult.High -> getString(R.string.device_test_performance_test_high)
                }
                // The message has three lines, each ending in a newline: a completion line, the
                // rated result, and a re-run hint.
                val msgBuilder = StringBuilder().apply {
                    append(getString(R.string.device_test_performance_test_completed))
                    append("\n")
                    append(strResult)
                    append("\n")
                    append(getString(R.string.device_test_performance_test_re_run))
                    append("\n")
                }
                // Start is shown again so the test can be repeated from the same dialog.
                button.visibility = View.VISIBLE
                weakDialogRef.get()?.setMessage(msgBuilder.toString())
            }
        }
    }

}
