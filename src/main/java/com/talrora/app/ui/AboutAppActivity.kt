package com.talrora.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.databinding.AboutAppBinding
import ru.siisltd.surveystudio.R
import java.util.Calendar

/**
 * Activity показывает сведения о программе
 */
class AboutAppActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutBinding = AboutAppBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)

        setupToolbarFromBinding(layoutBinding.includeToolbar, R.string.about_app)

        // The toolbar's back button goes through onBackPressed, so it acts just like the system
        // back key.
        layoutBinding.includeToolbar.backButton.setOnClickListener { onBackClicked(it) }

        // настраиваем заголовок
        layoutBinding.applicationTitle.text = getSharedTitleSpan()

        // настраиваем строку копирайта
        layoutBinding.copyrightText.text = getString(R.string.copyright).format(Calendar.getInstance().get(Calendar.YEAR))
        // настраиваем строку версии
        layoutBinding.versionText.setHtml(getString(R.string.app_version).format("2022.12.20-00"))

        layoutBinding.buttonFeedback.setOnClickListener { onFeedbackClicked(it) }
        layoutBinding.buttonConfidentiality.setOnClickListener { onPrivacyClicked(it) }
    }

    /**
     * по нажатию на кнопку "назад" закрываем активити
     */
    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onFeedbackClicked(view: View) {
        // Opens FeedbackActivity on top of this screen; this activity stays in the back stack
        // underneath it.
        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    private fun onPrivacyClicked(view: View) {
        // Builds an implicit ACTION_VIEW intent for the privacy page, so the system picks
        // whichever app handles that address.
        startActivity(Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse("https://vendor.example/confidentiality") })
    }

}
