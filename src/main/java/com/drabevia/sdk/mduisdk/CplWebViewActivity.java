/*
 * Hosts a game-task web page in a WebView and turns install links from that page into APK
 * downloads, app launches or uninstall prompts. handleInstallUri reads a link's query parameters
 * into shared fields such as packageName, adId, uninstallFlag and downloadDir, which the download
 * callbacks, InstallReceiver and onClick read later. A FileDownloader reports back through the
 * DownloadListener2 callbacks, and onFinish passes the finished file to AppUtil.installApk.
 * InstallReceiver turns package add and remove broadcasts for the current packageName into
 * CplWebModel reports. When storage permission is missing, the link is kept and replayed from
 * onRequestPermissionsResult once permission is granted.
 */
package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevia.sdk.mduisdk.download.FileDownloader;
import com.drabevia.sdk.mduisdk.customview.TitleBar;
import com.drabevia.sdk.mduisdk.share.AppUtil;
import com.drabevia.sdk.mduisdk.share.Logger;
import com.drabevia.sdk.mduisdk.webmodel.CplWebModel;

import java.io.File;
import java.net.URLDecoder;

/**
 * Acts as the click listener for the title bar, the progress label and the bottom layout, and as
 * the listener of each FileDownloader it starts.
 */
public class CplWebViewActivity extends FragmentActivity implements View.OnClickListener,FileDownloader.DownloadListener2{

	private TitleBar titleBar;
	private WebView webView;
	private FileDownloader downloadTask;
	private InstallReceiver installReceiver;
	/**
	 * Pending file-chooser callbacks; onActivityResult hands each one a result and then sets it to
	 * null, so it is answered only once.
	 */
	ValueCallback<Uri[]> filePathCallbacks;
	private ValueCallback<Uri> filePathCallback;
	/**
	 * The last link given to handleInstallUri, kept so that onRequestPermissionsResult can replay
	 * it after storage permission is granted.
	 */
	private Uri pendingUri;
	CplWebModel reportClient;
	private Context appContext;
	/**
	 * The package last seen added or removed by InstallReceiver; handleInstallUri skips the
	 * uninstall prompt when this equals packageName.
	 */
	private String installedPackage;
	/**
	 * Set from the link's isuninstall parameter; only "1" asks for the installed app to be
	 * uninstalled before anything else happens.
	 */
	private String uninstallFlag="0";//是否需要强制卸载
	/**
	 * Starts as the download directory; handleInstallUri resets it and appends the file name, so
	 * afterwards it holds the full APK path that onFinish installs.
	 */
	private String downloadDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
			.getAbsolutePath()+ File.separator + "external_files"+File.separator;  //APK下载目录
	ProgressBar progressBar;
	TextView progressText;
	RelativeLayout bottomBar;
	private FrameLayout bottomLayout;
	/**
	 * Ad id and extra parameter, sent with every CPL event that reportClient posts.
	 */
	String adId="";
	String packageName;
	String extraParam="";
	private ConfirmDialog confirmDialog;
	/**
	 * Dialog text that confirmDialog is given when initWebView builds it.
	 */
	private String uninstallMsg="因游戏方要求，需卸载旧版重新安装";
	/**
	 * Per-URL preferences; handleInstallUri reads a count stored under appUrl to decide whether an
	 * existing file is deleted before downloading.
	 */
	private SharedPreferences downloadPrefs;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences(AdKeys.PREFS_NAME,MODE_PRIVATE);
		String color = sharedPreferences.getString(ConfigKeys.THEME_COLOR,  "");
		// With no stored theme color, the default orange is used for the status bar.
		if(TextUtils.isEmpty(color)){
			color = "#fc5d0e";
		}
		// On Lollipop and later the window colors the status bar itself; on older versions a
		// colored View the height of the status bar is added on top of the decor view instead.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(color));
		}else{
			ViewGroup mDecorView = (ViewGroup) getWindow().getDecorView();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
			View mStutsBarView = new View(this);
			mStutsBarView.setBackgroundColor(Color.parseColor(color));
			mDecorView.addView(mStutsBarView,params);
		}
		// initViews must run first, because initListeners and initWebView use the views it finds.
		setContentView(R.layout.mdtec_ll_cpl);
		initViews();
		initListeners();
		initWebView();
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Reads the framework's status_bar_height dimension; if the resource is not found, the
		// height stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	private void initViews(){
		webView = (WebView) findViewById(R.id.webview);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		bottomLayout=(FrameLayout)findViewById(R.id.bottom_ll);

		// Uses the configured title when there is one, otherwise a fixed default title.
		String title= AdManager.getInstance(this).getValue("metec_cpl_title");
		if(!TextUtils.isEmpty(title)) {
			titleBar.setTitleText(title);
		}else {
			titleBar.setTitleText("游戏任务");
		}
		progressBar= (ProgressBar) findViewById(R.id.progressbar);
		progressText=(TextView)findViewById(R.id.tv_progress);
		bottomBar=(RelativeLayout)findViewById(R.id.rl_bottom);
		progressText.setOnClickListener(this);
	}


	private void initWebView(){
		appContext= getApplicationContext();
		reportClient=new CplWebModel(this);
		downloadPrefs = appContext.getSharedPreferences("download_file", Context.MODE_PRIVATE);
		// Clears the static set of running URLs, so a URL left over from an earlier instance does
		// not block a new download in handleInstallUri.
		if(FileDownloader.runningUrls!=null){
			FileDownloader.runningUrls.clear();
		}
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);// 关键点
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		PageClient pageClient=new PageClient(this);
		webView.setWebViewClient(pageClient);
		// The start URL is built by CplWebModel from the launching intent.
		String url = reportClient.buildWebUrl(getIntent());
		webView.loadUrl(url);

        // The dialog is built once here; DialogCallback handles the choice the user makes.
        confirmDialog=new ConfirmDialog(this,null,uninstallMsg,new DialogCallback(this));
		confirmDialog.setConfirmText("卸载");
		confirmDialog.setCancelText("取消");

	}

	private void initListeners() {
		titleBar.setBackPressListener(this);
		bottomLayout.setOnClickListener(this);
        installReceiver = new InstallReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry "package:" data URIs, so without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(installReceiver, intentFilter);
	    webView.setWebChromeClient(new ChromeClient(this));
	}


	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
		// Asks the page to refresh each time the activity comes back to the foreground, such as on
		// return from the installer.
		evaluateJs("tellWebRefresh ");
	}

    private void refreshState() {
	}

	private void evaluateJs(String str) {
		// Builds a call such as "javascript:name()"; KitKat and later use evaluateJavascript with
		// a result callback, older versions load it as a URL.
		String js="javascript:"+str+"()";
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			webView.evaluateJavascript(js, new JsCallback(this));
		}else{
			webView.loadUrl(js);
		}
	}

	private class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getDataString();
			Logger.info("applog","MyAppInstallReceive:"+intent.getAction()+"  packageName:"+packageName);
			// Strips the scheme from the data string, e.g. "package:com.example.game" becomes
			// "com.example.game".
			if (packageName != null && packageName.length() > 0 && packageName.contains("package:")) {
				packageName = packageName.replace("package:", "");
			}
			if(TextUtils.isEmpty(packageName)){
			    return;
            }
			// Only events for the current task's package count: an add is reported as 1 and
			// deletes the file at downloadDir; a remove is reported as 2 and sent as a removeOk
			// event.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && packageName.equals(CplWebViewActivity.this.packageName)) {
				Logger.verbose("applog","安装了:" +packageName + "包名的程序");
				reportClient.postMonitor(adId,1);
				installedPackage=packageName;
				//安装成功删除下载好的apk
				File file=new File(downloadDir);
				if(file.exists()){
					file.delete();
				}
			}else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && packageName.equals(CplWebViewActivity.this.packageName)) {
				reportClient.postMonitor(adId,2);
				Logger.verbose("applog","卸载了:" + packageName + "包名的程序");
				installedPackage=packageName;
				CplWebViewActivity.this.reportClient.postCplEvent("removeOk",CplWebViewActivity.this.packageName,CplWebViewActivity.this.adId,CplWebViewActivity.this.extraParam);
			}



		}
	}



	/**
	 * 打开网页
	 */
	final void openWebUrl(String url) {
		try {
			if (url.startsWith("www")) {
				url = "http://" + url;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * 打开外部链接
	 */
	private void openUri(String appUrl){
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appUrl));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * 开始下载与安装
	 */
	void handleInstallUri(Uri uri) {
		// Stored before the permission check so the same link can be replayed once permission is
		// granted.
		pendingUri=uri;
		//检查当前是否拥有读写内/外部存储的权限
		if (ContextCompat.checkSelfPermission(appContext, android.Manifest
				.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//请求读写内/外部存储的权限
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest
					.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			// appUrl and uninstallMsg arrive URL-encoded and are decoded only when present.
			String appUrl=uri.getQueryParameter("appUrl");
			if(!TextUtils.isEmpty(appUrl)) {
				appUrl= URLDecoder.decode(appUrl);
			}
			uninstallMsg=uri.getQueryParameter("uninstallMsg");
			if(!TextUtils.isEmpty(uninstallMsg)) {
				uninstallMsg=URLDecoder.decode(uninstallMsg);
			}
			packageName=uri.getQueryParameter("packageName");
			uninstallFlag=uri.getQueryParameter("isuninstall");
			adId=uri.getQueryParameter("adid");

			// The uninstall prompt appears only when the flag is "1", a package is named, it is
			// not the package just seen by InstallReceiver and it is installed; the method then
			// returns and does not download.
			if("1".equals(uninstallFlag)&&!TextUtils.isEmpty(packageName)&&!packageName.equals(installedPackage)) {
                if (AppUtil.isAppInstalled(this, packageName)) {
                    confirmDialog.show();
                    reportClient.postCplEvent("removeClick",packageName,adId,extraParam);
                    return;
                }
            }

            // An app that is already installed is opened and reported as cplopen instead of being
            // downloaded again.
            if(!TextUtils.isEmpty(packageName)){
                if(AppUtil.isAppInstalled(this, packageName)){
                    AppUtil.openApp(this,packageName);
                    reportClient.postCplEvent("cplopen",packageName,adId,extraParam);
                    return;
                }
            }

			// Reset on each call, because an earlier call appended a file name to this path.
			downloadDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					.getAbsolutePath()+File.separator+"external_files"+File.separator;
			File file=new File(downloadDir);
			if(!file.exists()){
				try {
					file.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//downloadtype为1时不下载，直接拉起外部链接
			String downloadType=uri.getQueryParameter("downloadtype");
			if("1".equals(downloadType)) {
				openUri(appUrl);
				return;
			}

			if(!TextUtils.isEmpty(appUrl)) {
				// The file name is the last path segment, cut to its last 15 characters when
				// longer than 16: "mygame_release_v2.apk" (21 characters) becomes
				// "_release_v2.apk".
				String[] split = appUrl.split("\\/");
				String apkName = split[split.length-1];
				Logger.info("applog","apkName:"+apkName);
				if(!TextUtils.isEmpty(apkName)){
					if(apkName.length()>16){
						apkName=apkName.substring(apkName.length()-15,apkName.length());
					}
				}
				downloadDir += apkName;
				// ".apk" is appended when the URL itself does not end in it, so the installer is
				// given an APK path.
				if(!appUrl.endsWith(".apk")){
					downloadDir+=".apk";
				}
				Logger.error("applog","filePath:"+downloadDir);
			}
			// The bar is shown while a download for an app that is not installed is under way.
			updateBottomBar();
			reportClient.postCplEvent("cpldown",packageName,adId,extraParam);
			// runningUrls stops a second download of the same URL; with a stored count below 10,
			// any existing file is deleted first so the download starts from scratch, while at 10
			// or more the file is left in place.
			if(!FileDownloader.runningUrls.contains(appUrl)){
				int downtry=downloadPrefs.getInt(appUrl,0);
				if(downtry<10){
					File f=new File(downloadDir);
					if(f.exists()){
						f.delete();
					}
				}
				downloadTask = new FileDownloader(this,appUrl,downloadDir,packageName);
				downloadTask.setListener(this);
				// resume starts the download; progress and completion come back through
				// onDownloaded, onFinish and onError.
				downloadTask.resume();
			}else{
				Logger.error("applog","正在下载中");
			}

		}
	}

	private void updateBottomBar() {
		// The bottom bar is visible only when a package is named and that app is not installed
		// yet.
		if(!TextUtils.isEmpty(packageName)){
			if(AppUtil.isAppInstalled(this, packageName)){
				bottomBar.setVisibility(View.GONE);
			}else {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}else {
			bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 从链接参数中读取包名并刷新状态
	 */
    final  void  updatePackageName(String pack){
		    // Only the packageName query parameter of the link is read; the other fields keep
		    // their values.
		    Uri uri= Uri.parse(pack);
		    packageName=uri.getQueryParameter("packageName");
		    refreshState();
    }

	//Web视图
	@Override
	public void onBackPressed() {
		// Back first steps back through the page history, hiding the download bar; it leaves the
		// activity only when there is no history left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			bottomBar.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		// The label toggles the download: "下载" resumes it and shows "暂停", "暂停" pauses it and shows
		// "下载", and any other text pauses it and runs DelayTask after 100 ms.
		if(view.getId()==R.id.tv_progress){
			if("下载".equals(progressText.getText().toString())){
				progressText.setText("暂停");
				if(downloadTask!=null){
					downloadTask.resume();
				}
			}else if("暂停".equals(progressText.getText().toString())){
				progressText.setText("下载");
				if(downloadTask!=null){
					downloadTask.pause();
				}
			}else{
				if(downloadTask!=null){
					downloadTask.pause();
				}
				new Handler().postDelayed(new DelayTask(this),100);
			}
		}else if(view.getId()==R.id.bottom_ll){
			 // Tapping the bottom layout opens the app for the current package.
			 AppUtil.openApp(appContext,packageName);
        }else {
			// Any other view, such as the title bar's back button, acts like the back key.
			onBackPressed();
		}
	}

	@Override
	public void onError(int code, String msg) {
		Logger.error("applog",msg+":"+code);
		// The error is logged and then handled by UiTask on the UI thread.
		runOnUiThread(new UiTask(this,msg,code));
	}

	@Override
	public void onDownloaded(String percent) {
		// The percent arrives as a string and is parsed to an int for the progress bar.
		progressBar.setProgress(Integer.parseInt(percent));
	}

	@Override
	public void onFinish() {
		Toast.makeText(this,"下载完成",Toast.LENGTH_SHORT).show();
		Logger.info("applog","install filePath:"+downloadDir);
		// downloadDir holds the full APK path built in handleInstallUri by this point.
		AppUtil.installApk(this,downloadDir);
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销安装监听
		unregisterReceiver(installReceiver);
		if(downloadTask!=null){
			downloadTask.pause();
			downloadTask.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.verbose("requestCode===",requestCode+"====");
		if (resultCode == Activity.RESULT_OK) {
			// Only this request code delivers a picked file; each pending callback gets the
			// intent's data, or null when there is no intent.
			if (requestCode == 36865) {
				if (filePathCallback != null) {
					Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
							: intent.getData();
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
				if (filePathCallbacks != null) {
					Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
							: intent.getData();
					filePathCallbacks.onReceiveValue(new Uri[]{result});
					filePathCallbacks = null;
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
			if (filePathCallbacks != null) {
				filePathCallbacks.onReceiveValue(null);
				filePathCallbacks = null;
			}
		}
	}




	// 用户选择是否授予权限的回调
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[]
			permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 用户允许授予读写内/外部存储的权限
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] ==
				PackageManager.PERMISSION_GRANTED) {
			handleInstallUri(pendingUri);
		}
	}

}
