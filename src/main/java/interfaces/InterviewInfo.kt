package interfaces

import com.talrora.common.enums.InterviewResult
import items.AnsweredItem

/**
 * An interview as the expression calculator reads it: its questions with their answers, and its
 * result for `result = ...`.
 */
interface InterviewInfo {
    val questions: List<AnsweredItem>
    var result: InterviewResult
}
