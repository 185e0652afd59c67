/*
 * Builds the settings screen as a RecyclerView list of headers, switches, links, buttons and a
 * version label, each drawn by its own registered presenter. subscribeUi creates the adapter,
 * attaches it and submits a first list; unsubscribeUi clears and drops it, so the adapter is null
 * outside that window and every use goes through a safe call. Switch callbacks write straight to
 * AppConfiguration, and the mobile-data switch also resubmits the whole list. The logout and
 * feedback buttons leave the screen through the navigation controller.
 */
package de.fenvomex.auto.panorama.ui.settings

import android.content.pm.ActivityInfo
import android.widget.Button
import android.widget.TextView
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.symevel.android.core.extensions.getResBoolean
import com.symevel.android.core.extensions.hide
import com.symevel.android.core.uid.PrimaryKeyGenerator
import de.fenvomex.auto.panorama.BuildConfig
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.settings.SettingsEntryButton
import de.fenvomex.auto.panorama.models.settings.SettingsEntryHeader
import de.fenvomex.auto.panorama.models.settings.SettingsEntryLabel
import de.fenvomex.auto.panorama.models.settings.SettingsEntryLink
import de.fenvomex.auto.panorama.models.settings.SettingsEntrySwitch
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.viewmodel.SettingsViewModel
import net.vallavan.android.recyclerviewpresenter.PresenterAdapter
import net.vallavan.android.recyclerviewpresenter.PresenterModel
import net.vallavan.resourceextension.getResString
import org.koin.android.ext.android.getKoin

class SettingsFragment : BaseFragment() {

    override val layout = R.layout.fragment_settings

    override val screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    private var adapter: PresenterAdapter? = null
    /**
     * Resolved from the Koin root scope on first access, which happens only when the
     * enable_cropping resource flag is set.
     */
    private val settingsViewModel: SettingsViewModel by lazy { getKoin().rootScope.get<SettingsViewModel>() }

    /**
     * Adds a suffix only when the configured environment equals the preview resource string; every
     * other environment gives an empty suffix, so the version label shows no environment at all.
     */
    private fun getEnvironmentString() = when {
        AppConfiguration.environment == getResString(R.string.environment_preview) -> " - " + AppConfiguration.environment
        else -> ""
    }

    override fun subscribeUi() {
        super.subscribeUi()

        // A new adapter is built on each subscribe because unsubscribeUi sets the field to null;
        // the presenters registered here cover every entry type that createItems produces.
        adapter = PresenterAdapter()
                .apply {
                    registerPresenter(SettingsItemButtonPresenter())
                    registerPresenter(SettingsItemHeaderPresenter())
                    registerPresenter(SettingsItemLabelPresenter())
                    registerPresenter(SettingsItemLinkPresenter())
                    registerPresenter(SettingsItemNavigationPresenter())
                    registerPresenter(SettingsItemSwitchPresenter())
                }
        // view!! throws if the fragment has no view yet, so this must run only after the view is
        // created.
        view!!.findViewById<RecyclerView>(R.id.settings_list)
                .adapter = adapter
        // Submitting right away fills the screen before the asynchronous user lookup below
        // returns.
        adapter?.submitList(createItems(AppConfiguration.useBackgroundFree))

        // hide default title bar back button
        initTitleBar()

        if (getResBoolean(R.bool.enable_cropping)) {
            // When the callback returns, it replaces the list with a freshly built one. A null
            // user passes false, and the callback's second argument is ignored.
            settingsViewModel.getThisUser { user, _ ->
                adapter?.submitList(createItems(user?.freeImage ?: false))
            }
        }

    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()

        // After clearing, the field is nulled, so a late user callback or switch toggle does
        // nothing through its safe call.
        adapter?.clear()
        adapter = null
    }

    private fun createItems(showLogoSettings: Boolean, enableCropSwitch: Boolean = true): MutableList<PresenterModel<out Any>> {

        val list = mutableListOf<PresenterModel<out Any>>()
        // A new generator is made per build, so each entry gets a newly generated key on every
        // rebuild.
        val uid = PrimaryKeyGenerator()

        list.add(PresenterModel(SettingsEntryHeader(getResString(R.string.kMisc)), R.layout.item_setting_header, uid.newUID().toString()))

        list.add(PresenterModel(
                SettingsEntrySwitch(getResString(R.string.kMobileData), AppConfiguration.useMobileData, true, true) {

                    AppConfiguration.useMobileData = it.isChecked

                    // Toggling mobile data rebuilds and resubmits the whole list, so every entry
                    // rereads current AppConfiguration values.
                    adapter?.submitList(createItems(AppConfiguration.useBackgroundFree))
                },
                R.layout.item_setting_switch, uid.newUID().toString()))

        list.add(PresenterModel(SettingsEntryHeader(getResString(R.string.kRecordingCamera)), R.layout.item_setting_header, uid.newUID().toString()))
        // The HDR and 4K switches only persist their new state, with no rebuild.
        list.add(PresenterModel(SettingsEntrySwitch(getResString(R.string.kEnableHdr), AppConfiguration.enableCameraHDR, true) {
            AppConfiguration.enableCameraHDR = it.isChecked
        }, R.layout.item_setting_switch, uid.newUID().toString()))
        list.add(PresenterModel(SettingsEntrySwitch(getResString(R.string.kEnable4K), AppConfiguration.enableCamera4k, true) {
            AppConfiguration.enableCamera4k = it.isChecked
        }, R.layout.item_setting_switch, uid.newUID().toString()))

        list.add(PresenterModel(SettingsEntryHeader(getResString(R.string.kLaw)), R.layout.item_setting_header, uid.newUID().toString()))
        // Each link entry pairs a title string with a URL string resource.
        list.add(PresenterModel(SettingsEntryLink(getResString(R.string.kImpressum), getResString(R.string.kImprintURL)), R.layout.item_setting_link, uid.newUID().toString()))
        list.add(PresenterModel(SettingsEntryLink(getResString(R.string.kMerchant), getResString(R.string.kAGBURL)), R.layout.item_setting_link, uid.newUID().toString()))
        list.add(PresenterModel(SettingsEntryLink(getResString(R.string.kDataProtecion), getResString(R.string.kPrivacyURL)), R.layout.item_setting_link, uid.newUID().toString()))

        list.add(PresenterModel(SettingsEntryHeader(getResString(R.string.feedback_header)), R.layout.item_setting_header, uid.newUID().toString()))
        list.add(PresenterModel(SettingsEntryButton(getResString(R.string.feedback_give)) { goToFeedback() }, R.layout.item_setting_button, uid.newUID().toString()))

        list.add(PresenterModel(SettingsEntryHeader(getResString(R.string.kUser)), R.layout.item_setting_header, uid.newUID().toString()))
        list.add(PresenterModel(SettingsEntryButton(getResString(R.string.kLogout)) { onLogout() }, R.layout.item_setting_button, uid.newUID().toString()))

        list.add(PresenterModel(SettingsEntryHeader(getResString(R.string.kVersion)), R.layout.item_setting_header, uid.newUID().toString()))
        // Produces, for example, "2.1.0 (57)" for version name 2.1.0 and code 57, plus the
        // environment suffix.
        list.add(PresenterModel(SettingsEntryLabel("${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})" + getEnvironmentString()), R.layout.item_setting_label, uid.newUID().toString()))

        return list
    }

    /**
     * Both lookups go through the settings title bar view, so they find the back button and title
     * inside it rather than anywhere in the layout.
     */
    private fun initTitleBar() {
        view!!.findViewById<View>(R.id.settings_titlebar)
                .findViewById<Button>(R.id.back_button)
                .hide()

        view!!.findViewById<View>(R.id.settings_titlebar)
                .findViewById<TextView>(R.id.title)
            .text = getResString(R.string.kSettings)
    }

    private fun onLogout() {
        // The local user is logged out before navigating, so the auth screen starts with no
        // signed-in user.
        LocalUser.logout()

        // go to login
        findNavController().navigate(R.id.action_home_to_auth)
    }

    private fun goToFeedback() {
        findNavController().navigate(R.id.action_home_to_feedback)
    }


}
