/*
 * Starts the survey activity for a result. The project key, the test flag and the interview to
 * resume go in as intent extras, and the boolean that comes back says whether to restart after
 * exit.
 */
package survey.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.talrora.app.ui.SurveyActivity
import com.talrora.dal.models.SurveyStartData

internal class SurveyStartContract : ActivityResultContract<SurveyStartData, Boolean>() {
   override fun createIntent(context: Context, input: SurveyStartData): Intent {
      return Intent(context, SurveyActivity::class.java).apply {
         putExtra("com.talrora.app.ProjectUniqueKey", input.projectKey)
         putExtra("com.talrora.app.TestMode", input.isTesting)
         putExtra("com.talrora.app.InterviewToResume", input.interviewToResume)
      }
   }

   override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
      return when (resultCode) {
         Activity.RESULT_OK -> {
            // This is false when no intent comes back or the extra is missing. Any other result
            // code, including a cancel, also gives false.
            intent?.getBooleanExtra("com.talrora.app.RestartAfterExit", false) ?: false
         }
         else -> false
      }
   }
}
