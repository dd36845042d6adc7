/*
 * Enables long-press drag reordering in a RecyclerView through ItemTouchHelper, with swiping
 * turned off and only up or down drags allowed. Each drag step passes the dragged and target
 * adapter positions to the listener, which has to reorder its own data. A picked-up item fades
 * from 0.3 to full opacity over 500 ms.
 */
package app.survey.questions

import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder callback that reports moves to [adapter] and fades in
 * the selected item.
 */
class ItemMoveCallback(private val adapter: ItemMoveListener) : ItemTouchHelper.Callback() {
   override fun isItemViewSwipeEnabled(): Boolean = false
   override fun isLongPressDragEnabled(): Boolean = true

   override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
      super.onSelectedChanged(viewHolder, actionState)
      // The holder is null when the selection is cleared, so the fade runs only when an item is
      // picked up.
      val vh = viewHolder ?: return
      val from = 0.3f
      val to = 1.0f
      val fadeIn = AlphaAnimation(from, to)
      fadeIn.duration = 500
      vh.itemView.startAnimation(fadeIn)
   }

   override fun getMovementFlags(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder
   ): Int {
      val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
      return makeMovementFlags(dragFlags, 0)
   }

   override fun onMove(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder,
      target: RecyclerView.ViewHolder
   ): Boolean {
      adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
      // Returning true reports the move as done, so dragging goes on from the new position.
      return true
   }

   override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
      TODO()
   }
}
