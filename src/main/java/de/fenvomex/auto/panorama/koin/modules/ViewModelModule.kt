/*
 * Registers Koin view-model definitions that do not construct view models themselves but ask the
 * ViewModelProvider of the current AppCompatActivity from ContextHelper for them, so each
 * injection of a type yields the instance held in that activity's ViewModelStore, shared with any
 * other caller of the same provider.
 */
package de.fenvomex.auto.panorama.koin.modules

import androidx.lifecycle.ViewModelProviders
import de.fenvomex.auto.panorama.viewmodel.AppViewModel
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.LogoViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import de.fenvomex.auto.panorama.viewmodel.SettingsViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import net.vallavan.ContextHelper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each lambda runs when the view model is injected, not when the module loads; if
    // ContextHelper has no activity then, the !! throws a NullPointerException. Every line below
    // follows this same pattern.
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(AppViewModel::class.java) }
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(InventoryListViewModel::class.java) }
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(UnlistedInventoryListViewModel::class.java) }
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(LogoViewModel::class.java) }
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(SettingsViewModel::class.java) }
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(InnerCameraViewModel::class.java) }
    viewModel { ViewModelProviders.of(ContextHelper.getAppCompatActivity()!!).get(PanoProcessingViewModel::class.java) }
}
