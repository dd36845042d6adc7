package events

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-off events: each value set is delivered once, so an observer that comes back
 * (after rotation, say) does not see an event again.
 */
open class LiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    /** The wrappers handed to LiveData, by the observer the caller gave. */
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    private fun wrap(observer: Observer<in T>): Observer<T> = wrappers.getOrPut(observer) {
        Observer { value -> if (pending.compareAndSet(true, false)) observer.onChanged(value) }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData removes a destroyed owner's observer through this method too, with the wrapper.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        wrappers.entries.removeAll { it.value === wrapper }
        super.removeObserver(wrapper)
    }

    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }

    /** Sets the value from any thread. */
    fun post(value: T) = postValue(value)
}

/**
 * An event without a value; observers receive null.
 */
class VoidEvent : LiveEvent<Void?>() {

    /** Fires the event from any thread. */
    fun call() = postValue(null)

    /** Fires the event from any thread. */
    fun fire() = postValue(null)
}
