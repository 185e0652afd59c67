/*
 * Finds block-quote lines in editable Markdown text and returns a quote span for each one,
 * carrying its nesting depth. Every line starting with "> " is collected first. Each line is then
 * found in a working copy and blanked with spaces, so repeated identical lines map to successive
 * positions.
 */
package com.yydcdut.rxmarkdown.syntax.edit;

import android.text.Editable;

import com.yydcdut.rxmarkdown.RxMDConfiguration;
import com.yydcdut.rxmarkdown.live.EditToken;
import com.yydcdut.rxmarkdown.span.MDQuoteSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BlockQuotesSyntax extends EditSyntaxAdapter {
    private int mColor;

    public BlockQuotesSyntax(RxMDConfiguration rxMDConfiguration) {
        super(rxMDConfiguration);
        mColor = rxMDConfiguration.getBlockQuotesColor();
    }

    @Override
    public List<EditToken> format(Editable orignialSource) {
        List<EditToken> editTokens = new ArrayList<>();
        StringBuilder source = new StringBuilder(orignialSource);
        // MULTILINE makes ^ and $ match at each line, so every line beginning with "> " is a
        // separate match.
        Matcher matcher = Pattern.compile("^(> )(.*?)$", Pattern.MULTILINE).matcher(source);
        List<String> quotes = new ArrayList<>();
        while (matcher.find()) {
            quotes.add(matcher.group());
        }

        for (String s : quotes) {
            int nested = calculateNested(s);
            if (nested == 0) {
                return editTokens;
            }
            // Earlier matches were overwritten with the same number of spaces, so indexOf skips
            // them while every offset still lines up with the original text.
            int start = source.indexOf(s);
            int lenht = s.length();
            int end = start + lenht;
            editTokens.add(new EditToken(new MDQuoteSpan(mColor, nested), start, end));
            for (int i = 0; i < lenht; i++) {
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lenht; i++) {
                sb.append(" ");
            }
            source.replace(start, end, sb.toString());
        }
        return editTokens;
    }

    /**
     * 嵌套的层数
     */
    private static int calculateNested(String content) {
        int i = 0;
        // Counts leading "> " pairs: for "> > hi" the pairs at 0-2 and 2-4 match, 4-6 is "hi", so
        // the result is 2.
        while (((i + 1) * 2) <= content.length() && "> ".equals(content.substring(i * 2, (i + 1) * 2))) {
            i++;
        }
        return i;
    }
}
