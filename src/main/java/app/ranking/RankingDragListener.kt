package app.ranking

import android.view.DragEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Drops a row dragged from one ranking list into the list it is released over, at the position
 * under the finger (at the end when it is below the last row). One instance serves every list of
 * the question, so a row can move from any list to any other.
 */
class RankingDragListener : View.OnDragListener {

    override fun onDrag(view: View, event: DragEvent): Boolean {
        val item = event.localState as? RankingAdapter.DraggedRow ?: return false
        val recyclerView = view as? RecyclerView ?: return false
        val target = recyclerView.adapter as? RankingAdapter ?: return false
        return when (event.action) {
            DragEvent.ACTION_DROP -> {
                val child = recyclerView.findChildViewUnder(event.x, event.y)
                var position = child?.let { recyclerView.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
                if (position == RecyclerView.NO_POSITION) {
                    position = target.itemCount
                }
                item.source.removeRow(item.row)
                target.insertRow(item.row, position)
                true
            }
            else -> true
        }
    }
}
