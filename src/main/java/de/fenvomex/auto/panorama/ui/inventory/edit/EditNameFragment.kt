/*
 * Screen for renaming the ad currently selected in the shared view model. It fills the text field
 * with that ad's title, lets a tap on the end icon clear it, and recolors the finish label as the
 * text changes. Finish or IME Done sends a copy with the new title to updateAds, then navigates
 * back.
 */
package de.fenvomex.auto.panorama.ui.inventory.edit

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.symevel.android.core.extensions.getResColor
import com.symevel.android.core.extensions.onClick
import com.symevel.android.core.extensions.onImeActionDone
import com.symevel.android.core.ui.nullobjects.afterTextChanged
import com.symevel.android.core.ui.nullobjects.beforeTextChanged
import com.symevel.android.core.utils.showKeyboard
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel
import kotlinx.android.synthetic.main.fragment_edit_name.*
import org.koin.android.ext.android.inject

class EditNameFragment : BaseFragment() {
    override val layout: Int
        get() = R.layout.fragment_edit_name

    private val unlistedInventoryListViewModel: UnlistedInventoryListViewModel by inject()

    /**
     * Read on every access, so it follows the view model's current selection rather than a
     * snapshot.
     */
    private val ads: Ads?
        get() = unlistedInventoryListViewModel.selectedAds.value

    override fun subscribeUi() {
        super.subscribeUi()

        cancel_TV.onClick { onBackPressed() }

        finish_TV.onClick {
            // With no selected ad there is nothing to rename, so the click is ignored and the
            // screen stays open.
            val ads = ads ?: return@onClick
            val resultTitle = edit_name_ET.text.toString()
            // A blank title such as three spaces is dropped without leaving the screen.
            if (resultTitle.isBlank()) return@onClick
            unlistedInventoryListViewModel.updateAds(ads.copy(title = resultTitle))
            onBackPressed()
        }

        // Assumes an ad is already selected when the UI is subscribed; a null selection throws
        // here.
        ads!!.title.let { title ->
            edit_name_ET.setText(title)
            // Places the cursor after the title, or at 0 when the title is null.
            edit_name_ET.setSelection(title?.length ?: 0)
            // Tapping the end drawable clears the text
            edit_name_ET.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Counts as a tap on the end icon when the touch X is within that icon's
                        // width of the field's right edge; returning true consumes the event.
                        if (event.rawX >= edit_name_ET.right - edit_name_ET.compoundDrawables[2].bounds.width()) {
                            edit_name_ET.setText("")
                            return true
                        }
                    }
                    return false
                }
            })
            // Gray when the pending change inserts no characters, as in a deletion or the clear
            // above.
            edit_name_ET.beforeTextChanged { _, _, _, after ->
                if (after == 0) {
                    finish_TV.setTextColor(getResColor(R.color.gray))
                }
            }
            edit_name_ET.afterTextChanged {
                if (edit_name_ET.text.trim().isNotEmpty()) {
                    finish_TV.setTextColor(getResColor(R.color.orange))
                }
            }
            // Saves only non-blank text but always navigates back, even when nothing was saved.
            edit_name_ET.onImeActionDone {
                if (edit_name_ET.text.trim().isNotEmpty()) {
                    val chosenTitle = edit_name_ET.text.toString()
                    unlistedInventoryListViewModel.updateAds(
                        unlistedInventoryListViewModel.selectedAds.value?.copy(title = chosenTitle)!!
                    )
                }
                onBackPressed()
            }
        }

        // Posted so the keyboard opens on a later main-loop pass, after this setup returns.
        Handler().post {
            edit_name_ET.showKeyboard()
        }
    }
}
