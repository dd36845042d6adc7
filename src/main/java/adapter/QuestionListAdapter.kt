package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GoBackSelectorItemBinding
import com.talrora.dal.models.BacklogQuestion

/**
 * Rows of the "go back to question" popup: one earlier question per row. A tap passes the
 * question's number to [onClick].
 */
class QuestionListAdapter(private val onClick: (questionNumber: Long) -> Unit) :
    RecyclerView.Adapter<QuestionListAdapter.ViewHolder>() {

    class ViewHolder(val binding: GoBackSelectorItemBinding) : RecyclerView.ViewHolder(binding.root)

    val items: MutableList<BacklogQuestion> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(GoBackSelectorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.contentTextView.setHtml(item.questionText)
        holder.binding.root.setOnClickListener { onClick(item.questionNumber) }
    }

    override fun getItemCount(): Int = items.size
}
