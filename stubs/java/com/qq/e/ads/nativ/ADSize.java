// Stand-in for the GDT (com.qq.e) express ad size (-1: full width, -2: auto height); the plain express
// views take their layout's size.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
