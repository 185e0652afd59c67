/*
 * Shows plain text passed in the fragment arguments in a scrollable TextView and lets the user
 * send it to another app through a share chooser. The text is stored in a field when the view is
 * created so the share button's click handler can attach it later.
 */
package de.fenvomex.auto.panorama.ui.markdown

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.symevel.android.core.extensions.getResString

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.BaseFragment

import net.vallavan.logger.logv

class RawOutputFragment : BaseFragment() {

    companion object {
        var RAW_OUTPUT_TEXT = "RAW_OUTPUT_TEXT"
    }

    /**
     * Holds the argument text for share(); it is null if the key is absent.
     */
    private var raw: String? = null

    override val layout: Int = R.layout.fragment_raw_output

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets long output scroll inside the TextView itself.
        requireView().findViewById<TextView>(R.id.content).movementMethod = ScrollingMovementMethod()
        arguments?.apply {
            raw = getString(RAW_OUTPUT_TEXT)
            this@RawOutputFragment.logv(raw)
            requireView().findViewById<TextView>(R.id.content).text = raw
            requireView().findViewById<AppCompatImageView>(R.id.share).setOnClickListener {
                share()
            }
        }
    }

    /**
     * Returns the intent it built, though the click handler ignores it.
     */
    private fun share(): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, raw)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, R.string.share_with.getResString()))
        return sendIntent
    }

}
