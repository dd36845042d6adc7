/*
 * Turns a counter into a Long key by converting its id.
 */
package app.fragments

import com.talrora.dal.entities.Counter

object CounterIdSelector : Function1<Counter, Long>{
    override fun invoke(counter: Counter): Long {
       return counter.id.toLong()
    }
}
