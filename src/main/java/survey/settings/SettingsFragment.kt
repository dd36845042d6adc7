/*
 * Shows the settings screen from an XML resource, backed by a private shared-preferences file, and
 * reacts to changes in a few keys. onCreatePreferences sets the file name and mode before loading
 * the resource, and wires two entries to open other activities. onResume refreshes the text size
 * summary and starts listening for changes; onPause stops listening, so changes made while the
 * screen is hidden are not handled here. The change listener refreshes the upload policy, asks for
 * a restart after the tablet layout option changes, or logs a change of the hard logout option.
 */
package survey.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.logging.Logger
import app.ui.dialogs.setMessageRes
import app.upload.FileUploadPolicy
import com.talrora.app.ui.AppProtectionActivity
import com.talrora.app.ui.ChooseTextSizeActivity
import com.talrora.common.enums.TextSize
import ru.siisltd.surveystudio.R

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        val preferences = preferenceManager
        // This must come before setPreferencesFromResource, so the entries read and write this
        // file rather than the default one.
        preferences.setSharedPreferencesName(getString(R.string.preferences_file))
        preferences.setSharedPreferencesMode(Context.MODE_PRIVATE)

        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences, rootKey)

        val protectionPref = findPreference<Preference>(getString(R.string.preferences_interview_protection))
        protectionPref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent(context, AppProtectionActivity::class.java)
            startActivity(intent)
            true
        }
        val textSizePref = findPreference<Preference>(getString(R.string.preferences_font_size))
        textSizePref?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent(context, ChooseTextSizeActivity::class.java)
            startActivity(intent)
            true
        }
    }

    /**
     * Registers for changes after refreshing the summary. onPause unregisters, so keep the two paired.
     */
    override fun onResume() {
        super.onResume()
        // Refreshing here picks up a size chosen in ChooseTextSizeActivity, because the listener
        // is not registered while that activity is in front.
        updateTextSizeSummary()
        val preferences = preferenceManager.sharedPreferences!!
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        val preferences = preferenceManager.sharedPreferences!!
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun updateTextSizeSummary() {
        val key = getString(R.string.preferences_font_size)
        val p = findPreference<Preference>(key)
        val defaultValue = resources.getInteger(R.integer.default_font_size)
        val preferences = preferenceManager.sharedPreferences!!
        // Falls back to the integer resource when no size has been stored yet; TextSize then maps
        // the stored int to its title.
        val fontValue = preferences.getInt(key, defaultValue)
        p?.setSummary(TextSize.getTitle(fontValue))
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // обработка переключения опции только по wifi
        if (key == getString(R.string.preferences_use_only_wifi_for_files_upload)) {
           FileUploadPolicy.update(requireContext())
        } else if (key == getString(R.string.preferences_use_tablet_layout)) {
            val activity = requireActivity()
            // The dialog cannot be cancelled, so its only way out is OK, which restarts the app.
            val dialog = AlertDialog.Builder(activity).setMessageRes(R.string.settings_restart)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, android.content.DialogInterface.OnClickListener { dialog, which ->
                    restartApp()
                })
                .create()
            dialog.show()
        } else  if (key == getString(R.string.preferences_allow_hard_logout)){
            val prefs =     preferenceManager.sharedPreferences!!
            // Reads false when the key is missing.
            val allowHardLogout = prefs.getBoolean(key, false)
           Logger.log(
                "User changed critical preference $key=$allowHardLogout"
            )
        }
    }

    private fun restartApp() {
        val context = requireActivity().baseContext
        val mStartActivity = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
        // The !! throws if the package has no launch intent. CLEAR_TOP and NEW_TASK start the
        // launch activity in a new task, then the current activity is finished and the process
        // exits with status 0.
        mStartActivity!!.let {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
            activity?.finish()
            Runtime.getRuntime().exit(0)
        }
    }

}
