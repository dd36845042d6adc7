/*
 * Sealed base type for main-thread coroutine dispatchers that also schedule delays, using internal
 * coroutine APIs.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.frame

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

sealed class FrameDispatcher : MainCoroutineDispatcher(), Delay
