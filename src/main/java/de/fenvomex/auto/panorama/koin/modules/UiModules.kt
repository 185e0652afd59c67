/*
 * Koin UI bindings: a single shared DebugMenu, and an AppCompatActivity fetched anew on each
 * lookup.
 */
package de.fenvomex.auto.panorama.koin.modules

import de.fenvomex.auto.panorama.debug.DebugMenu
import net.vallavan.ContextHelper
import org.koin.dsl.module

val uiModule = module {
    single { DebugMenu() }
    // The !! throws when ContextHelper returns null, so permissionModule's RxPermissions lookup
    // fails as well.
    factory { ContextHelper.getAppCompatActivity()!! }
}
