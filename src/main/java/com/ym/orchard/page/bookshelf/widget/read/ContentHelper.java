/*
 * Holds a private NovelPageUtils reference and defines no methods.
 */
package com.ym.orchard.page.bookshelf.widget.read;

import com.ym.orchard.utils.NovelPageUtils;

public class ContentHelper {
    private NovelPageUtils mNovelPageUtils;

}
