/*
 * Maps animation ids 66..70 to direction vectors; any other id throws
 * ArrayIndexOutOfBoundsException.
 */
package com.obvenix.cbxlib.ad.anim;

public final class SwitchAnimationFactory {
    /** 动画 66..70 自何处进入：原处（淡入）、右、左、下、上 */
    private static final float[][] FROM = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    public static SwitchAnimation create(int id) {
        float[] from = FROM[id - 66];
        return new SwitchAnimation(from[0], from[1]);
    }
}
