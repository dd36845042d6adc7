package app.viewmodel

import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global

/**
 * The data context a view model keeps in its companion: resolved once per process, so in a later test it
 * is an earlier test's. It is made the app's data context again, so that the test, the view model and
 * the DAOs it calls share one database.
 */
fun dataContextKeptBy(viewModel: Class<*>): IDataContext =
    ((viewModel.getDeclaredField("sDataContext\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).value as IDataContext)
        .also { kept -> DI.global.addConfig { bindInstance<IDataContext> { kept } } }

/** Puts [value] in the lazy [property] that [owner]'s companion resolved from DI. */
fun keptByCompanion(owner: Class<*>, property: String, value: Any) {
    val kept = owner.getDeclaredField("$property\$delegate").apply { isAccessible = true }.get(null)
    kept.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(kept, value)
}
