package loadingbutton

/**
 * The states ButtonStateController moves a progress button through.
 */
enum class ButtonState {
    BEFORE_DRAW,
    IDLE,
    WAITING_PROGRESS,
    PROGRESS,
    MORPHING,
    STOPPED,
    SUCCESS,
    DONE,
    ERROR
}
