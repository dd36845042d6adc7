package com.talrora.app.ui

import android.os.Bundle
import app.databinding.SettingsActivityBinding
import ru.siisltd.surveystudio.R
import survey.settings.SettingsFragment


class SettingsActivity : BaseToolbarActivity() {

    // region Методы жизненного цикла активити

    /**
     * Вызывается при создании активити.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs on every creation, including recreation; a new SettingsFragment is placed in
        // R.id.content only on first creation, otherwise the restored fragment is kept.
        super.onCreate(savedInstanceState)
        val binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, SettingsFragment())
                    .commit()
        }

        setupToolbarFromBinding(binding.toolbarInclude, R.string.toolbar_settings)
        binding.toolbarInclude.backButton.setOnClickListener {
            this.onBackPressed()
        }
    }

}
