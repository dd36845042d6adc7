package di

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.conf.global

/**
 * What provideAudioRecorder() returns: its lookups go to the one global container that the start
 * configures.
 */
class AudioRecorderProvider : DIAware {
    override val di: DI
        get() = DI.global
}
