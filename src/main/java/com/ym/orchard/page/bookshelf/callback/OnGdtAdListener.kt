package com.ym.orchard.page.bookshelf.callback

/**
 * OnGdtAdListener 接口回调
 */

interface OnGdtAdListener {
  /**
   * 广告加载失败
   */
  fun onError()

  /**
   * 广告曝光
   */
  fun onAdExposure()

  /**
   * 广告被点击
   */
  fun onAdClick()
}
