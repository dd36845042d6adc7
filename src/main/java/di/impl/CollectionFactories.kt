/*
 * Factories for a concurrent hash map, which rejects null keys and values, and for linked lists,
 * either empty or copied.
 */
package di.impl

import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

internal fun <K, V> newConcurrentMap(): MutableMap<K, V> = ConcurrentHashMap()

internal fun <T> newLinkedList(): MutableList<T> = LinkedList()

internal fun <T> copyToLinkedList(c: Collection<T>): MutableList<T> = LinkedList(c)
