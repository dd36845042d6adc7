/*
 * Gives every toolbar screen the same set-up and the same lifecycle logging. Subclasses call one
 * of the setup methods from onCreate, after their layout exists. Every setup method goes through
 * applyToolbar, which installs the toolbar as the support action bar, puts the shared branded span
 * into the main title and sets caps on the subtitle. The caller's variant then fills the subtitle
 * from a string resource or a plain string. Each lifecycle override calls super first and then
 * logs the event through LifecycleLogger.
 */
package com.talrora.app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.os.PersistableBundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.databinding.ToolbarBinding
import app.logging.LifecycleLogger
import survey.table.AppFlavor

/**
 * Базовый класс для Activity с тулбаром
 */
abstract class BaseToolbarActivity : AppCompatActivity() {

    private fun applyToolbar(toolbar: Toolbar, mainTextView: TextView, subTextView: TextView, allCaps: Boolean) {
        setSupportActionBar(toolbar)
        // Every screen receives the same SpannableString instance held by the companion object.
        mainTextView.text = titleSpan
        subTextView.isAllCaps = allCaps
    }

    /**
     * Назначить текст заголовка
     */
    protected fun setupToolbar(toolbar: Toolbar,
                               mainTitle: TextView,
                               subTitle: TextView,
                               @StringRes textId: Int,
                               allCaps: Boolean = true) {
        applyToolbar(toolbar, mainTitle, subTitle, allCaps)
        // textId must name an existing string resource, or setText throws when it looks the
        // resource up.
        subTitle.setText(textId)
    }

    /**
     * Назначить текст заголовка через биндинг
     */
    protected fun setupToolbarFromBinding(toolbar: ToolbarBinding,
                               @StringRes textId: Int,
                                          allCaps: Boolean = true) {
        // Unpacks the three views of the included toolbar layout and forwards them, so
        // binding-based and view-based callers end up in the same state.
        setupToolbar(toolbar.toolbar, toolbar.mainTitle, toolbar.subTitle, textId, allCaps)
    }

    /**
     * Назначить текст заголовка
     */
    protected fun setupToolbarWithSubtitle(toolbar: Toolbar,
                               mainTitle: TextView,
                               subTitle: TextView,
                               subtitle: String,
                                           allCaps: Boolean
                                           ) {
        applyToolbar(toolbar, mainTitle, subTitle, allCaps)
        subTitle.text = subtitle
    }

    /**
     * Назначить текст заголовка
     */
    protected fun setupToolbarWithSubtitleFromBinding(toolbar: ToolbarBinding,
                                           subtitle: String,
                                           allCaps: Boolean) {
        setupToolbarWithSubtitle(toolbar.toolbar, toolbar.mainTitle, toolbar.subTitle, subtitle, allCaps)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry is written only after super.onCreate returns, so the activity is fully created
        // when it is logged.
        with(LifecycleLogger) { logActivityCreated() }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        with(LifecycleLogger) { logActivityCreated() }
    }

    override fun onDestroy() {
        super.onDestroy()
        with(LifecycleLogger) { logActivityDestroyed() }
    }

    override fun onPause() {
        super.onPause()
        with(LifecycleLogger) { logActivityPaused() }
    }

    override fun onResume() {
        super.onResume()
        with(LifecycleLogger) { logActivityResumed() }
    }

    companion object {
        /**
         * Built once, when the companion is first loaded, with the flavor check choosing the text.
         * In one branch the bold span covers only the first 6 characters, the length of the prefix
         * string, and the rest stays regular weight. In the other branch it covers all 10
         * characters.
         */
        private val titleSpan: SpannableString = if (AppFlavor.isSurveyStudioApp()) {
            SpannableString("SURVEYSTUDIO").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, "SURVEY".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        } else {
            SpannableString("SURVIOSITY").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, "SURVIOSITY".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        /**
         * JvmStatic exposes the shared span as a static method, so Java subclasses can reach it as
         * well.
         */
        @JvmStatic
        protected fun getSharedTitleSpan(): SpannableString = titleSpan
    }

}
