/*
 * Contract for reporting that swiping was switched on or off.
 */
package app.survey.questions

interface SwipeEnabledListener {
   fun onSwipeEnabledChanged(enabled: Boolean)
}
