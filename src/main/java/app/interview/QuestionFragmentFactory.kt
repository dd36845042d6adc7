/*
 * Maps a question's type to the fragment class that displays it, calling that class's create with
 * the question. Table single- and multiple-choice are the only types whose fragment depends on
 * simpleQuestions: TableFragment when it is true, QuestionTableFragment otherwise. The when has no
 * else branch, so it must name every QuestionType member to compile.
 */
package app.interview

import app.ui.question.BaseQuestionFragment
import app.ui.question.ClickTestFragment
import app.ui.question.DropdownQuestionFragment
import app.ui.question.GroupingRankingFragment
import app.ui.question.QuestionTableFragment
import app.ui.question.RatingQuestionFragment
import app.ui.question.SimpleInputFragment
import app.ui.question.SliderFragment
import app.ui.question.TableFragment
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Question
import app.logging.Logger

/**
 * Factory of [BaseQuestionFragment].
 */
object QuestionFragmentFactory {

    /**
     * Create eq. question fragment for the given [question].
     * @param question [Question]
     * @param simpleQuestions use simplified [TableFragment] modification
     * @return configured question fragment
     */
    fun createFragment(question: Question, simpleQuestions: Boolean): BaseQuestionFragment {
        // A missing type logs an error, and then checkNotNull throws IllegalStateException, so no
        // fragment is created.
        return when (checkNotNull(question.type) {
            Logger.error("Cannot create question fragment if type is null")
        }) {
            // Welcome, information, plain text, email, date-time and numeric inputs all share
            // SimpleInputFragment.
            QuestionType.WelcomeScreen,
            QuestionType.Information,
            QuestionType.Text,
            QuestionType.Email,
            QuestionType.DateTime,
            QuestionType.Numeric -> SimpleInputFragment.create(question)
            // Rating, slider and grouping-and-ranking questions each have their own fragment
            // class.
            QuestionType.Rating -> RatingQuestionFragment.create(question)
            QuestionType.Slider -> SliderFragment.create(question)
            QuestionType.SingleChoice,
            QuestionType.MultipleChoice,
            QuestionType.Ranking,
            QuestionType.Table_Text,
            QuestionType.Table_Numeric,
            QuestionType.Table_Rating,
            QuestionType.ClickTest_Text -> ClickTestFragment.create(question)
            QuestionType.GrouppingAndRanking -> GroupingRankingFragment.create(question)
            QuestionType.Table_SingleChoice,
            QuestionType.Table_MultipleChoice -> if (simpleQuestions) TableFragment.create(question) else QuestionTableFragment.create(question)
            QuestionType.Dropdown_SingleChoice,
            QuestionType.Dropdown_MultipleChoice -> DropdownQuestionFragment.create(question)
        }
    }
}
