package survey.table

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewmodel.InterviewViewModel
import com.talrora.dal.models.Question

/**
 * The choice table with rows and columns swapped: the answers down the first column, the rows
 * across the header.
 */
class SwappedTableQuestionControl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    question: Question,
    viewModel: InterviewViewModel,
    controlClickListener: ControlClickListener
) : TableQuestionControl(inflater, container, question, viewModel, controlClickListener, true)
