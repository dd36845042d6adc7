/*
 * Checks an interview's quota counters against their limits. check runs only when quota checking
 * is on and the interview is not a test. It scans counters that have a quota and whose expression
 * refers to the given question, or to the result when the question is null. The first counter
 * whose expression holds and whose next value would pass its quota sets isQuotaReached and ends
 * the scan.
 */
package app.interview

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talrora.app.model.calculateQuotaExpression
import com.talrora.app.model.getValue
import com.talrora.app.model.quotaExpressionContainsQuestion
import com.talrora.app.model.quotaExpressionContainsResult
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.Interview
import app.logging.Logger

class QuotaChecker(private val interview: Interview) {
    data class QuotaCheckResult(val type: ResultType, val counter: Counter? = null) {
        enum class ResultType {
            Success,
            QuotaReached
        }
    }

    fun check(questionId: Long?): QuotaCheckResult {
        if (interview.quotaCheckEnabled && !interview.isTesting) {
            try {
                interview.counters.forEach { counter ->
                    counter.quota?.let {
                        if (questionId == null) {
                            if (!counter.quotaExpressionContainsResult()) {
                                return@forEach
                            }
                        } else {
                            if (!counter.quotaExpressionContainsQuestion(questionId)) {
                                return@forEach
                            }
                        }
                        // The +1 tests the value one step ahead: with quota 100, a value of 99
                        // passes (100 > 100 is false) and 100 fails (101 > 100).
                        if (counter.calculateQuotaExpression(interview) && (counter.getValue() + 1) > counter.quota!!) {
                            interview.isQuotaReached = true
                            // Continuation still leaves isQuotaReached set, but reports Success
                            // without a counter.
                            if (interview.continueWhenQuotaReached) {
                                Logger.warn("Quota \"${counter.name}\" is reached (quota=${counter.quota} value=${counter.getValue()}), but continuation allowed.")

                                return QuotaCheckResult(QuotaCheckResult.ResultType.Success)
                            } else {
                                Logger.warn("Quota \"${counter.name}\" is reached (quota=${counter.quota} value=${counter.getValue()})")

                                return QuotaCheckResult(QuotaCheckResult.ResultType.QuotaReached, counter)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any exception during the scan is logged and sent to Crashlytics, and check then
                // reports Success.
                Logger.logException(ex)
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        }

        return QuotaCheckResult(QuotaCheckResult.ResultType.Success)
    }
}
