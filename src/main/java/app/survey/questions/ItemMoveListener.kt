package app.survey.questions

/**
 * Receives the positions of an item moved in a draggable list.
 */
interface ItemMoveListener {
   fun onItemMove(fromPosition: Int, toPosition: Int)
}
