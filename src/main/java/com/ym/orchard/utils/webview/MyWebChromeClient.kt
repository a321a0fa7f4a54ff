package com.ym.orchard.utils.webview

import android.webkit.WebChromeClient

/**
 * The chrome client of the task pages, which override onProgressChanged for their progress bars.
 */
open class MyWebChromeClient : WebChromeClient()
