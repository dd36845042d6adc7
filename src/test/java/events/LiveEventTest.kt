package events

import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LiveEventTest {

    @Test
    fun anEventReachesTheObserverOnceAndNotOneThatComesBack() {
        val event = LiveEvent<String>()
        val first = ArrayList<String>()
        val firstObserver = Observer<String> { first += it }
        event.observeForever(firstObserver)

        event.setValue("deleted")
        event.removeObserver(firstObserver)
        val second = ArrayList<String>()
        event.observeForever { second += it }
        event.post("uploaded")
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("deleted"), first)
        assertEquals(listOf("uploaded"), second)
    }

    @Test
    fun aVoidEventFiredOffTheMainThreadArrivesAsNull() {
        val event = VoidEvent()
        val received = ArrayList<Void?>()
        event.observeForever { received += it }

        val thread = Thread { event.fire() }
        thread.start()
        thread.join()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf<Void?>(null), received)
    }
}
