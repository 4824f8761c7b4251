package app.dispatch

import audio.AudioEventDispatcher
import audio.AudioSink

/**
 * Relays an audio event to the player on the dispatcher's handler; kind 10 is the audio track
 * released.
 */
class RelayRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    /**
     * The kind is ignored, and a target of any other type throws ClassCastException.
     */
    override fun run() {
        (target as AudioEventDispatcher).listener.`this$0`.r.y(argument as AudioSink.TrackConfig?)
    }
}
