package app.survey.questions

import androidx.recyclerview.widget.RecyclerView

/**
 * Слушатель начала перетаскивания элемента списка.
 */
interface StartDragListener {

    /**
     * Called on touch-down of a row's drag icon, with that row's holder.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
