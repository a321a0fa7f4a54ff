/*
 * Maps size codes to fixed dp dimensions taken from the SIZES table.
 */
package com.obvenix.cbxlib.ad;

/**
 * 广告尺寸代码与宽高(dp)：0 为自定义宽高，1 为横幅，2 为开屏
 */
final class AdSize {
    private static final int[][] SIZES = {{0, 0}, {320, 50}, {360, 640}};

    static int getFixAdBanner() {
        return 1;
    }

    static int getFixSplash() {
        return 2;
    }

    static int getAdWidth(int size) {
        // Codes outside 0..2 give 0, the same as the custom size; e.g. code 1 gives width 320 and
        // height 50.
        return size >= 0 && size < SIZES.length ? SIZES[size][0] : 0;
    }

    static int getAdHeight(int size) {
        return size >= 0 && size < SIZES.length ? SIZES[size][1] : 0;
    }
}
