package com.talrora.app.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.talrora.app.R
import com.talrora.app.surveylogic.InterviewService
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The survey screen of the project [key] in filesDir, as the project screen opens it; the interview service answers its bind. */
fun openSurvey(key: String): SurveyActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, SurveyActivity::class.java).putExtra("com.talrora.app.ProjectUniqueKey", key)
    val serviceIntent = Intent(app, InterviewService::class.java).putExtras(intent)
    val binder = Robolectric.buildService(InterviewService::class.java, serviceIntent).create().get().onBind(serviceIntent)
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, InterviewService::class.java), binder)
    return Robolectric.buildActivity(SurveyActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
}

fun SurveyActivity.answerRoot(): View = supportFragmentManager.findFragmentById(R.id.answerFrame)!!.requireView()

/** The visible (or also [hidden]) views of [type] in the shown answer area, in layout order. */
fun <T : View> SurveyActivity.shown(type: Class<T>, hidden: Boolean = false): List<T> {
    val found = ArrayList<T>()
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE && !hidden) return
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(answerRoot())
    return found
}

fun SurveyActivity.next() {
    findViewById<View>(R.id.buttonNext).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The interview the finished survey saved, as the finish screen gets it. */
fun SurveyActivity.savedInterview(): Interview {
    val id = shadowOf(this).nextStartedActivity.getStringExtra("com.talrora.app.Interview")!!
    return DI.global.direct.instance<IDataContext>().interviewDao.getByUniqueKey(id)!!
}
