/*
 * Priority for download threads; HIGH maps to Thread.MAX_PRIORITY.
 */
package com.obvenix.cbxlib.ad;

enum DownloadPriority {
    HIGH(Thread.MAX_PRIORITY);

    final int threadPriority;

    DownloadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
