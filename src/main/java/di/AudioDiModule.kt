/*
 * Holds one AudioRecorderProvider, built once, and returns it from an extension on DI's companion.
 */
package di

import org.kodein.di.DI

private val recorderProvider = AudioRecorderProvider()

fun DI.Companion.provideAudioRecorder() = recorderProvider
