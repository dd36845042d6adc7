/*
 * Exposes a single read-only value of any type, possibly null.
 */
package app.expression

interface ValueHolder {
    val value: Any?
}
