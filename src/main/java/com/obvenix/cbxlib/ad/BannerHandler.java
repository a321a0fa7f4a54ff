/*
 * Handler that drives a BannerView's refresh loop and renders the ads it receives. Message 256
 * requests a new ad when the banner has window focus and then schedules itself again after
 * requestInterval seconds. Message 261 loads an Ad's HTML into the front WebView the first time,
 * and into a back WebView after that. It reads and writes BannerView's fields directly, so changes
 * to either class must be kept in step.
 */
package com.obvenix.cbxlib.ad;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Title: BannerHandler</p>
 * <p>Description: 广告横幅组件处理Handler</p>
 */

final class BannerHandler extends Handler {
    final BannerView banner;

    BannerHandler(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 256: //请求广告信息
                // An interval of -1 stops the loop: the message is dropped and nothing is
                // rescheduled.
                if (banner.requestInterval == -1)
                    return;

                // Without window focus the request is skipped but the loop still reschedules, so
                // refreshing resumes once focus returns.
                if (banner.adbanner.hasWindowFocus())
                    banner.sendADRequest();

                // Removing pending 256 messages first keeps a single timer running even if several
                // were queued. With requestInterval 30, the next request comes 30000 ms later.
                banner.mHandler.removeMessages(256);
                banner.mHandler.sendEmptyMessageDelayed(256, banner.requestInterval * 1000);
                break;

            case 261: //根据返回来的广告信息，动态加载广告内容
                // message.obj must be an Ad, or the cast throws ClassCastException.
                Ad ad = (Ad) message.obj;
                String html = ad.htmlSnippet;
                // With reportType 12 the snippet is placed inside the body of a full page, which
                // carries a device-width viewport and a no-cache meta tag.
                if (ad.reportType == 12) {
                    html = "<!DOCTYPE html>\n" +
                            "<html id=\"html\">\n" +
                            "<head>\n" +
                            "<meta charset=\"UTF-8\">\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n" +
                            "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n" +
                            "</head>\n" +
                            "<body>" + html + "</body>\n" +
                            "</html>";
                }
                // The first ad creates and loads the front view. Every later ad goes to the back
                // view, which is created once and then reused.
                if (banner.frontWebView == null) {
                    banner.frontWebView = new AdWebView(banner.contextWeakReference.get());

                    // Both views share one adWebClient, so setAd makes taps in either view follow
                    // the newest ad.
                    banner.adWebClient.setAd(ad);

                    banner.frontWebView.setAd(ad);
                    banner.frontWebView.getSettings().setSupportZoom(false);
                    banner.frontWebView.setBackgroundColor(0);
                    banner.frontWebView.setVerticalScrollBarEnabled(false);
                    banner.frontWebView.setWebViewClient(banner.adWebClient);
                    banner.frontWebView.setWebChromeClient(banner.new JsChromeClient());
                    banner.frontWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    if (banner.adListener != null) {
                        banner.frontWebView.setBannerListener(banner.adListener);
                    }
                } else {
                    if (banner.backWebView == null) {
                        banner.backWebView = new AdWebView(banner.contextWeakReference.get());
                        banner.backWebView.setBackgroundColor(0);
                        banner.backWebView.getSettings().setSupportZoom(false);
                    }
                    banner.adWebClient.setAd(ad);
                    banner.backWebView.setAd(ad);
                    banner.backWebView.setVerticalScrollBarEnabled(false);
                    banner.backWebView.setWebViewClient(banner.adWebClient);
                    banner.backWebView.setWebChromeClient(banner.new JsChromeClient());
                    banner.backWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    if (banner.adListener != null) {
                        banner.backWebView.setBannerListener(banner.adListener);
                    }

                }
                break;

            default:
                break;
        }
    }
}
