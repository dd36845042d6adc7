package items

import answers.Answer

/**
 * A question as the expression calculator reads it: `qN` in an expression names the item whose
 * questionNumber is N, and its answers are checked against the condition.
 */
interface AnsweredItem {
    var questionNumber: Long
    val answers: List<Answer>
}
