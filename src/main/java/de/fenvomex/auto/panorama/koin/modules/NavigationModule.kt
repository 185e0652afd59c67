/*
 * Gives Koin consumers a NavController taken from the NavHostFragment of the current activity.
 */
package de.fenvomex.auto.panorama.koin.modules

import androidx.navigation.fragment.NavHostFragment
import de.fenvomex.auto.panorama.R
import net.vallavan.ContextHelper
import org.koin.dsl.module

val navigationModule = module {
    factory { get<NavHostFragment>().navController }

    // As a factory, this lookup runs on every request. It throws when there is no activity or when
    // R.id.navHost does not hold a NavHostFragment.
    factory { ContextHelper.getAppCompatActivity()!!.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment }
}
