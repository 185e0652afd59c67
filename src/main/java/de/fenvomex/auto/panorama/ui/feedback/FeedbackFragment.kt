/*
 * Runs the feedback screen. Once the view exists, it labels the title bar, wires its back button
 * to onBackPressed, and wires the submit button to hand the typed text to sendMail. subscribeUi
 * must run after the view is created, because every lookup uses view!!.
 */
package de.fenvomex.auto.panorama.ui.feedback

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.sendMail
import de.fenvomex.auto.panorama.ui.BaseFragment
import net.vallavan.resourceextension.getResString

class FeedbackFragment : BaseFragment() {

    override val layout: Int
        get() = R.layout.fragment_feedback

    override fun subscribeUi() {
        super.subscribeUi()

        initTitleBar()

        view!!.findViewById<Button>(R.id.submit_button).setOnClickListener {
            // The message text is read when the button is clicked, not when it is wired, so it
            // holds whatever the user typed last. The address and subject come from string
            // resources.
            requireContext().sendMail(getResString(R.string.email_address),
                    getResString(R.string.email_subject),
                    view!!.findViewById<TextInputEditText>(R.id.feedback_edittext).text.toString()
            )
        }
    }

    private fun initTitleBar() {
        // Title and back button are found inside the included title bar view, so ids that repeat
        // across layouts still resolve here.
        view!!.findViewById<View>(R.id.feedback_titlebar).findViewById<TextView>(R.id.title).text =
                getResString(R.string.feedback_title)
        view!!.findViewById<View>(R.id.feedback_titlebar).findViewById<Button>(R.id.back_button)
                .setOnClickListener { onBackPressed() }
    }
}
