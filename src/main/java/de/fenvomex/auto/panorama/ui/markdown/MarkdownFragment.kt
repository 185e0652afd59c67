/*
 * Loads markdown into the layout's MarkdownView from the fragment arguments once the view exists:
 * an asset file name wins, a URL is used only when no file name is set, and with neither, or with
 * no arguments at all, nothing is loaded.
 */
package de.fenvomex.auto.panorama.ui.markdown

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import br.tiagohm.markdownview.MarkdownView

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.BaseFragment

class MarkdownFragment : BaseFragment() {

    companion object {
        const val MARKDOWN_FILENAME = "MARKDOWN_FILENAME"
        const val MARKDOWN_URL = "MARKDOWN_URL"
    }

    override val layout: Int = R.layout.fragment_markdown

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            if (!TextUtils.isEmpty(getString(MARKDOWN_FILENAME)))
                requireView().findViewById<MarkdownView>(R.id.markdown_view).loadMarkdownFromAsset(getString(MARKDOWN_FILENAME))
            else if (!TextUtils.isEmpty(getString(MARKDOWN_URL)))
                // The empty fallback only satisfies the non-null parameter, since the check above
                // already rules out null.
                requireView().findViewById<MarkdownView>(R.id.markdown_view).loadUrl(getString(MARKDOWN_URL) ?: "")

        }
    }

}
