/*
 * Shows an ad page for a timed JS task and keeps the progress and reward state for it. onCreate
 * loads the page URL and duration from the intent, builds a JsAdModel and stores the intent's
 * JsParams in a static field. A ProgressTimer moves the progress bar one step per tick and, when
 * it ends, posts the finished task through JsAdModel with jsParams. onDestroy clears the handler's
 * queue and cancels any timer.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.customview.TitleBar;
import com.drabevia.sdk.mduisdk.share.Logger;
import com.drabevia.sdk.mduisdk.webmodel.JsAdModel;
import com.drabevia.sdk.mduisdk.webmodel.JsParams;
import com.drabevia.sdk.mduisdk.webmodel.RewardHelper;

public class JsWebActivity extends Activity {
	private TitleBar titleBar;
	private WebView webView;
	private String originalDomain;
	ProgressBar progressBar;
	TextView promptText;
    ProgressTimer timer;
	boolean isFinished;
	boolean isLoading;
	boolean isPaused;
	boolean isRewarded;
	boolean canFinish;
	int duration;
	int progressCount;
	RewardHelper rewardHelper;
	boolean isRunning;
    /**
     * Static, so it can be reached without an instance; each onCreate overwrites it with the
     * intent's JS_PARAMS.
     */
    public static JsParams jsParams;
    JsAdModel jsTaskHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_js_web);
		initViews();
		jsTaskHelper =new JsAdModel(this);
		Intent intent = getIntent();
		jsParams =(JsParams) intent.getSerializableExtra("JS_PARAMS");
		webView.setWebViewClient(new PageClientWeb(this));
	}



	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setTitleText("");
		titleBar.setFeedbackVisible(View.VISIBLE);
		titleBar.setUrlActivity("com.drabevia.sdk.mduisdk.CpaWebActivity");
		promptText = (TextView) findViewById(R.id.tv_prompt);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.web_js);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//LOLLIPOP及以上允许第三方Cookie
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		Logger.error("applog","url:"+getIntent().getStringExtra("pageUrl"));
		String url = getIntent().getStringExtra("pageUrl");
		// Duration comes from the intent and defaults to 5 when the extra is missing.
		duration = getIntent().getIntExtra("duration",5);
		Logger.error("applog","duration:"+duration);
		webView.loadUrl(url);
		// The host of the start URL, or "" when the URL is empty or does not start with "http".
		originalDomain = extractHost(url);
		Logger.error("applog","mOriginalDomain:"+ originalDomain);
		webView.setOnTouchListener(new TouchListener(this));
	}



	public static String extractHost(String url) {
    		String domain = "";
    		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
    			return domain ;
    		}
    		try {
    			domain = Uri.parse(url).getHost();
    		} catch (Exception e) {
    			return domain;
    		}
    		return domain;
    	}

	/**
	 * Host names must match exactly; a URL on any other host, subdomains included, is rejected.
	 */
	public static boolean isWhitelistedHost(String url) {
    	String host = extractHost(url);
    	if ("m.baidu.com".equals(host) || "service.epro.sogou.com".equals(host))
    		return true;
    	return false;
    }



	class ProgressTimer extends CountDownTimer {

        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒计时结束调用
            progressBar.setProgress(++progressCount);
			promptText.setText("任务已完成");
			jsTaskHelper.postTaskOk(jsParams,new CallbackTask(this));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //每隔countDownInterval毫秒会回调一次onTick()方法
			progressBar.setProgress(++progressCount);
            Logger.error("applog","mCount:" + progressCount);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
		if (canFinish) {
			finish();
		}
    }

	public interface ProgressListener {
		void onProgress(String url, int progress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Null removes every pending message and callback; the timer is cancelled so onFinish
        // cannot post the task after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
	}

    /**
     * Created when the activity is constructed, before onCreate runs.
     */
    Handler handler=new UiHandler(this);

}
