// Stand-in for kodein-di-conf 7 (org.kodein.di.conf: ConfigurableDI, DI.global), which no registry
// here serves; built over kodein-di-jvm. The start adds its bindings with DI.global.addConfig { }
// before the first lookup; every `by DI.global.instance()` reads this one container.
package org.kodein.di.conf

import org.kodein.di.DI
import org.kodein.di.DIContainer

/**
 * A container whose bindings are added after its creation. It is built from every config added so
 * far on the first lookup; a config added later rebuilds it, its bindings replacing earlier ones of
 * the same type (a process that starts the app again, as each Robolectric test does).
 */
class ConfigurableDI : DI {

    private val configs = ArrayList<DI.MainBuilder.() -> Unit>()

    @Volatile
    private var built: DI? = null

    fun addConfig(config: DI.MainBuilder.() -> Unit) {
        synchronized(this) {
            configs += config
            built = null
        }
    }

    // The container is built outside the lock: a binding may wait on the thread that is adding a
    // config (the app's start), which must not wait on this lock in turn.
    override val container: DIContainer
        get() {
            built?.let { return it.container }
            val snapshot = synchronized(this) { configs.toList() }
            val di = DI(allowSilentOverride = true) { snapshot.forEach { it() } }
            synchronized(this) { if (built == null && configs.size == snapshot.size) built = di }
            return di.container
        }
}

private val globalDI = ConfigurableDI()

/** The one global container of the app. */
val DI.Companion.global: ConfigurableDI
    get() = globalDI
