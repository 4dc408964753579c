/*
 * Shows text cut to a set length with a coloured "...Read More" suffix and switches between that
 * and the full text on each tap. setText keeps the given text, builds the trimmed copy and shows
 * whichever one the trim flag selects. setTrimLength rebuilds the trimmed copy and redisplays, and
 * the click listener flips the flag and redisplays.
 */
package com.cytalin.campusgroupsapp.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytalin.campusgroupsapp.R;

public class ExpandableTextView extends AppCompatTextView {
    private static final int DEFAULT_TRIM_LENGTH = 80;
    private static final String ELLIPSIS = "...Read More";
    private CharSequence originalText, trimmedText;
    private BufferType bufferType;
    /**
     * true shows the trimmed copy; the view starts trimmed.
     */
    private boolean trim = true;
    private int trimLength;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Reads the value at index 0 of the ExpandableTextView styleable, falling back to 80 when
        // the attribute is absent.
        setTrimLength(typedArray.getInt(0, DEFAULT_TRIM_LENGTH));
        typedArray.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between trimmed and full text and re-renders with the stored
                // buffer type.
                trim = !trim;
                setText();
                requestFocusFromTouch();
            }
        });
    }

    /**
     * This constructor reads the trim length attribute and sets the click listener like the
     * two-argument constructor.
     */
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        return trim ? trimmedText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every external setText passes through here, so the trimmed copy is rebuilt before
        // anything is shown.
        this.originalText = text;
        this.trimmedText = getTrimmedText();
        this.bufferType = type;
        setText();
    }

    private CharSequence getTrimmedText() {
        // Text longer than trimLength keeps its first trimLength + 1 characters, then the suffix;
        // with 80, a 100-character text shows 81 characters plus "...Read More". Null text, or
        // text of trimLength characters or fewer, is returned unchanged.
        if (originalText != null && originalText.length() > trimLength) {
            SpannableString ellipsis = new SpannableString(ELLIPSIS);
            ellipsis.setSpan(new ForegroundColorSpan(Color.parseColor("#005C99")), 0, ELLIPSIS.length(), 0);
            return new SpannableStringBuilder(originalText, 0, trimLength + 1).append(ellipsis);
        } else {
            return originalText;
        }
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    /**
     * A new length takes effect at once, because the trimmed copy is rebuilt and shown again.
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        this.trimmedText = getTrimmedText();
        setText();
    }
}
