/*
 * Turns phone-state broadcasts into call-state transitions and reports them to one static
 * RecorderCallbacks listener. onReceive maps the state string to 0, 1 or 2, matching the
 * CALL_STATE constants. handleStateChange compares that value with the previous state to choose a
 * callback. lastState, isIncomingCall and the listener live in the companion, so they persist
 * across receiver instances. An incoming answered call, RINGING then OFFHOOK then IDLE, calls
 * onError, onPrepared and then onReleased. An outgoing call, IDLE then OFFHOOK then IDLE, calls
 * onStopped and then onInitialized.
 */
package com.talrora.app.audiorecorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import audio.RecorderCallbacks

class PhoneCallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without extras are ignored entirely.
        intent.extras ?: return
        var state = 0
        state =
            when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
                TelephonyManager.EXTRA_STATE_IDLE -> 0
                TelephonyManager.EXTRA_STATE_OFFHOOK -> 2
                TelephonyManager.EXTRA_STATE_RINGING -> 1
                else -> 0
            }
        handleStateChange(context, state)
    }

    private fun handleStateChange(context: Context, state: Int) {
        if (lastState == state)  //No change, debounce extras
        {
            return
        }

        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                isIncomingCall = true
                listener?.onError(context)
            }
            TelephonyManager.CALL_STATE_OFFHOOK ->  //Transition of ringing->offhook is a pickup of an incoming call
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncomingCall = false
                    listener?.onStopped(context)
                } else {
                    isIncomingCall = true
                    listener?.onPrepared(context)
                }
            TelephonyManager.CALL_STATE_IDLE -> when {
                lastState == TelephonyManager.CALL_STATE_RINGING -> {
                    //Ring but no pickup-  a miss
                    listener?.onStarted(context)
                }
                // isIncomingCall is still true from an answered ring, so this branch marks the end
                // of an incoming call.
                isIncomingCall -> {
                    listener?.onReleased(context)
                }
                else -> {
                    listener?.onInitialized(context)
                }
            }
        }
        // The state is recorded after dispatch, so the next broadcast is compared against this
        // one.
        lastState = state
    }

    companion object {
        var lastState = TelephonyManager.CALL_STATE_IDLE
            private set
        private var isIncomingCall = false
        private var listener: RecorderCallbacks? = null
        fun clearListener() {
            listener = null
        }
        /**
         * There is only one listener, so setting it replaces any previous one.
         */
        fun setListener(listener: RecorderCallbacks) {
            this.listener = listener
        }
    }
}
