/*
 * Shows one row per question of a single interview, binding each question into a
 * QuestionDumpViewHolder. The interview's project is looked up once, lazily, through the container
 * returned by provideAudioRecorder. It is then passed to every holder together with the interview
 * and the image click callback.
 */
package elrotro

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.database.IDataContext as DataContext
import di.provideAudioRecorder
import org.kodein.di.DI
import org.kodein.di.instance
import ru.siisltd.surveystudio.R

/**
 * Adapter with the question dumps of an interview
 */
class QuestionDumpAdapter(private val interview: Interview, private val imageClickListener: (imageUri: Uri) -> Unit) :
    RecyclerView.Adapter<QuestionDumpViewHolder>() {

    /**
     * Resolved on the first onCreateViewHolder; the !! throws if no project matches
     * interview.projectId.
     */
    private val project: Project by lazy {
        val dataContext: DataContext by DI.provideAudioRecorder().instance()
        dataContext.projectDao.getById(interview.projectId)!!
    }
    override fun onBindViewHolder(viewHolder: QuestionDumpViewHolder, position: Int) {
        // position indexes interview.questions directly, matching the size returned by
        // getItemCount.
        val question = interview.questions[position]
        viewHolder.bind(question)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): QuestionDumpViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.recycler_question_dump, parent, false).run {
            QuestionDumpViewHolder(this, imageClickListener, project, interview)
        }
    }

    /**
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return interview.questions.size
    }
}
