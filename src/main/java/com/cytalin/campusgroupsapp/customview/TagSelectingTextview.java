package com.cytalin.campusgroupsapp.customview;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cytalin.campusgroupsapp.model.TagClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the #hashtags of a post's or comment's text clickable. Each hashtag gets its own span in
 * the given colour, not underlined; a tap hands the tag's name (the word after '#') to the
 * TagClick listener together with the row position and the kind of text it came from. The spans
 * are added before the callers layer their @-name spans on the same string.
 */
public class TagSelectingTextview {
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    /**
     * @param text        the plain text to show
     * @param tagClick    receives the tapped tag
     * @param fromIndex   index of the text from which hashtags are looked for (0 for all of it)
     * @param tagColor    colour of the tags, as Color.parseColor reads it ("#005C99")
     * @param position    row of the post, passed back to tagClick
     * @param isNormalTag true for a post's own text, false for a comment's; passed back to tagClick
     */
    public SpannableString addClickablePart(String text, final TagClick tagClick, int fromIndex,
                                            String tagColor, final int position,
                                            final boolean isNormalTag) {
        SpannableString spannableString = new SpannableString(text);
        final int color = Color.parseColor(tagColor);
        Matcher matcher = HASHTAG.matcher(text).region(fromIndex, text.length());
        while (matcher.find()) {
            final String tag = matcher.group(1);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tagClick.clickedTag(tag, position, isNormalTag);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
