// Stand-in for MarkdownView (br.tiagohm.markdownview), which no registry here serves: a scrollable
// TextView that shows a markdown document, read from the app's assets or from a URL, rendered as
// styled text (headings, paragraphs, lists, bold, italic, inline code, code blocks, links).
package br.tiagohm.markdownview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import java.net.URL
import kotlin.concurrent.thread

class MarkdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    /** Shows the markdown file [path] of the app's assets (e.g. "README.md"). */
    fun loadMarkdownFromAsset(path: String?) {
        if (path.isNullOrEmpty()) return
        val markdown = try {
            context.assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Log.e(TAG, "Cannot read asset $path", e)
            return
        }
        loadMarkdown(markdown)
    }

    /** Shows the markdown document at [url]; file:///android_asset/ URLs are read from the assets. */
    fun loadUrl(url: String) {
        if (url.startsWith(ASSET_PREFIX)) return loadMarkdownFromAsset(url.removePrefix(ASSET_PREFIX))
        val main = Handler(Looper.getMainLooper())
        thread(name = "MarkdownView-load") {
            try {
                val markdown = URL(url).openStream().bufferedReader().use { it.readText() }
                main.post { loadMarkdown(markdown) }
            } catch (e: Exception) {
                Log.e(TAG, "Cannot load $url", e)
            }
        }
    }

    private fun loadMarkdown(markdown: String) {
        // The markdown is shown as HTML-styled text in this TextView. The library's MarkdownView
        // instead renders the page in a WebView, where CSS and JavaScript apply.
        text = Html.fromHtml(MarkdownToHtml.convert(markdown), Html.FROM_HTML_MODE_LEGACY)
    }

    private companion object {
        const val TAG = "MarkdownView"
        const val ASSET_PREFIX = "file:///android_asset/"
    }
}

/** A small markdown to HTML converter covering the common block and inline elements. */
internal object MarkdownToHtml {

    fun convert(markdown: String): String {
        val out = StringBuilder()
        val paragraph = mutableListOf<String>()
        var list: String? = null // "ul" or "ol" while inside a list
        var inCode = false

        fun closeParagraph() {
            if (paragraph.isNotEmpty()) out.append("<p>").append(inline(paragraph.joinToString(" "))).append("</p>")
            paragraph.clear()
        }

        fun closeList() {
            list?.let { out.append("</$it>") }
            list = null
        }

        for (raw in markdown.replace("\r\n", "\n").split('\n')) {
            val line = raw.trimEnd()
            if (line.trimStart().startsWith("```")) {
                closeParagraph(); closeList()
                out.append(if (inCode) "</tt></p>" else "<p><tt>")
                inCode = !inCode
                continue
            }
            if (inCode) {
                out.append(escape(line)).append("<br>")
                continue
            }
            val trimmed = line.trim()
            val heading = Regex("^(#{1,6})\\s+(.*?)\\s*#*$").find(trimmed)
            val bullet = Regex("^[-*+]\\s+(.*)$").find(trimmed)
            val numbered = Regex("^\\d+[.)]\\s+(.*)$").find(trimmed)
            when {
                trimmed.isEmpty() -> { closeParagraph(); closeList() }
                heading != null -> {
                    closeParagraph(); closeList()
                    val level = heading.groupValues[1].length
                    out.append("<h$level>").append(inline(heading.groupValues[2])).append("</h$level>")
                }
                Regex("^([-*_])(\\s*\\1){2,}$").matches(trimmed) -> { closeParagraph(); closeList(); out.append("<hr>") }
                bullet != null || numbered != null -> {
                    closeParagraph()
                    val kind = if (bullet != null) "ul" else "ol"
                    if (list != kind) { closeList(); out.append("<$kind>"); list = kind }
                    out.append("<li>").append(inline((bullet ?: numbered)!!.groupValues[1])).append("</li>")
                }
                trimmed.startsWith(">") -> {
                    closeParagraph(); closeList()
                    out.append("<blockquote>").append(inline(trimmed.removePrefix(">").trim())).append("</blockquote>")
                }
                else -> { closeList(); paragraph.add(trimmed) }
            }
        }
        closeParagraph(); closeList()
        if (inCode) out.append("</tt></p>")
        return out.toString()
    }

    private fun inline(text: String): String {
        var s = escape(text)
        s = Regex("`([^`]+)`").replace(s) { "<tt>${it.groupValues[1]}</tt>" }
        // Images are reduced to their alt text here, while the library's WebView shows the image
        // itself.
        s = Regex("!\\[([^]]*)]\\(([^)\\s]+)[^)]*\\)").replace(s) { it.groupValues[1] }
        s = Regex("\\[([^]]+)]\\(([^)\\s]+)[^)]*\\)").replace(s) { "<a href=\"${it.groupValues[2]}\">${it.groupValues[1]}</a>" }
        s = Regex("(\\*\\*|__)(.+?)\\1").replace(s) { "<b>${it.groupValues[2]}</b>" }
        s = Regex("(?<![\\w*])([*_])(?!\\s)(.+?)(?<!\\s)\\1(?![\\w*])").replace(s) { "<i>${it.groupValues[2]}</i>" }
        return s
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
