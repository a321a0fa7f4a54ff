package com.ym.orchard.page.bookshelf.widget.bookview;

import com.renlabex.cms.utils.Utils;

/**
 * The reader's settings: the page theme (0 white, 1 yellow, 2 green), the text size in dp and the
 * extra line spacing in px. Pages are cut and drawn with the same values.
 */
public class ReadBookControl {

    private static ReadBookControl mInstance;

    private final int textDrawableIndex = 0;
    private final int textSize = 20;
    /**
     * Converted to px once, when the instance is first made.
     */
    private final int textExtra = Utils.dip2px(8);

    public static synchronized ReadBookControl getInstance() {
        // Synchronized, so concurrent first calls make only one instance.
        if (mInstance == null) mInstance = new ReadBookControl();
        return mInstance;
    }

    public int getTextDrawableIndex() {
        return textDrawableIndex;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextExtra() {
        return textExtra;
    }
}
