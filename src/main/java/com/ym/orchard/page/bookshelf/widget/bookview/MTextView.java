package com.ym.orchard.page.bookshelf.widget.bookview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of one reader page, laid out with the line spacing the page was cut with and no extra
 * font padding, so a cut page fills the view without spilling over.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        this(context, null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        // Adds getTextExtra px between lines, with a multiplier of 1 so the spacing is not scaled.
        setLineSpacing(ReadBookControl.getInstance().getTextExtra(), 1f);
    }
}
