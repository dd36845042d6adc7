package gps

/**
 * What the interview logic offers besides its binder: the location switch reported by
 * [GpsStatusReceiver], and finishing the interview (interrupted or complete).
 */
interface InterviewControl {
    fun onGpsStatus(enabled: Boolean)

    fun finishInternal(interrupted: Boolean)
}
