/*
 * Hosts the interview-protection screen, which is backed by TimeSynchronizationViewModel (imported
 * as TimeSyncViewModel). onCreate picks a tablet or phone layout from the settings manager, binds
 * the view model to it and subscribes to two of its events. onResume asks the view model to
 * refresh. An inaccurate-time event opens a dialog that sends the user to the system date
 * settings, and an error event shows a plain notice.
 */
package com.talrora.app.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.databinding.ActivityAppProtectionBinding
import app.databinding.ActivityAppProtectionTabletBinding
import app.ui.dialogs.setMessageRes
import ru.siisltd.surveystudio.R
import app.viewmodel.TimeSynchronizationViewModel as TimeSyncViewModel

class AppProtectionActivity : BaseToolbarActivity() {
    /**
     * Created lazily on first use in onCreate and scoped to this activity through
     * ViewModelProvider, so the same instance survives configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(TimeSyncViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches do the same wiring and differ only in the generated binding class and
        // layout, so any change must be made in both.
        if (viewModel.settingsManager.isTablet()) {
            val layoutBinding = DataBindingUtil.setContentView<ActivityAppProtectionTabletBinding>(this, R.layout.activity_app_protection_tablet)
            layoutBinding.viewModel = viewModel
            layoutBinding.include.backButton.setOnClickListener { onTabletBackClicked(it) }

            setupToolbar(layoutBinding.include.toolbar,
                    layoutBinding.include.mainTitle,
                    layoutBinding.include.subTitle,
                    R.string.settings_interview_protection)
        } else {
            val layoutBinding = DataBindingUtil.setContentView<ActivityAppProtectionBinding>(this, R.layout.activity_app_protection)
            layoutBinding.viewModel = viewModel
            layoutBinding.include.backButton.setOnClickListener { onBackClicked(it) }

            setupToolbar(layoutBinding.include.toolbar,
                    layoutBinding.include.mainTitle,
                    layoutBinding.include.subTitle,
                    R.string.settings_interview_protection)
        }
        // Both events are observed with this activity as lifecycle owner, so their dialogs open
        // only while the activity is active.
        viewModel.inaccurateEvent.observe(this, Observer { showIncorrectTimeDialog() })
        viewModel.errorEvent.observe(this, Observer { showSyncFailedDialog() })
    }

    private fun onTabletBackClicked(view: View) {
        onBackPressed()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen returns to the foreground, for example after the user comes
        // back from the date settings opened by the dialog.
        viewModel.refresh()
    }

    private fun showIncorrectTimeDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessageRes(R.string.protection_incorrect_device_time)
        // The dialog can't be cancelled, so the only way out is OK, which opens the system date
        // and time settings.
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> startActivity(Intent(android.provider.Settings.ACTION_DATE_SETTINGS)) }
        val dialog = builder.create()
        dialog.show()
    }

    private fun showSyncFailedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessageRes(R.string.protection_sync_time_failed)
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
        val dialog = builder.create()
        dialog.show()
    }
}
