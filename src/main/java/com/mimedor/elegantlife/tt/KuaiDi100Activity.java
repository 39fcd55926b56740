/*
 * Shows a shipment's tracking page in a WebView. initView reads the "expressNum" and "expressName"
 * extras and turns the carrier name into a query code with getPingExpressName. It then loads the
 * page built from the host, the code and the number. A progress bar follows the page load, and the
 * back key walks back through the web history before leaving the screen.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.components.RequestHelper;
import com.android.components.UtilHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class KuaiDi100Activity extends BaseActivity implements View.OnClickListener {

	Context mContext;
	private WebView wvKuaidi;
	private ProgressBar proBar;
	private String expressNum = "";
	private String expressName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_kuaidi100,
				R.layout.title_item);
	}

	public void initView() {
		mContext = this;
		// 返回按钮和Title
		setTitle("物流详情");
		expressNum = getIntent().getStringExtra("expressNum");
		expressName = getIntent().getStringExtra("expressName");
		findViewById(R.id.iv_back).setOnClickListener(this);
		proBar = (ProgressBar) findViewById(R.id.progressBar);
		wvKuaidi = (WebView) findViewById(R.id.wv_kuaidi);

		// JavaScript is enabled and zoom and form saving are turned off. LOAD_NO_CACHE makes each
		// visit fetch the tracking status again instead of showing a cached copy.
		WebSettings webSetting = wvKuaidi.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSaveFormData(false);
		webSetting.setSupportZoom(false);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvKuaidi.setWebViewClient(new WebViewClient() {
			// Loads every followed link in this same WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wvKuaidi.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides once progress reaches 100. Any lower value updates the bar and
				// shows it again if an earlier page hid it.
				if (newProgress == 100) {
					proBar.setVisibility(View.GONE);
				} else {
					proBar.setProgress(newProgress);
					if (proBar.getVisibility() == View.GONE) {
						proBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The query carries the carrier code as "type" and the tracking number as "postid". The
		// host string goes through UtilHelper.getWebHost first.
		wvKuaidi.loadUrl(UtilHelper.getWebHost("http://m.kuaidi100.com") + "/index_all.html?type="
				+ getPingExpressName(expressName) + "&postid=" + expressNum);
	}

	/**
	 * Compares the name against a fixed chain of carrier names and returns the matching code. An
	 * unlisted name, such as an empty string, falls through to "shunfeng". The name must not be
	 * null, because equals is called on it.
	 */
	public String getPingExpressName(String name) {
		return name.equals("顺丰快递") ? "shunfeng" : name.equals("圆通速递") ? "yuantong"
				: name.equals("申通快递") ? "shentong" : name.equals("安信达快递") ? "anxindakuaixi"
						: name.equals("EMS") ? "ems" : name.equals("全峰快递") ? "quanfengkuaidi"
								: name.equals("汇通快运") ? "huitongkuaidi"
										: name.equals("快捷速递") ? "kuaijiesudi"
												: name.equals("天天快递") ? "tiantian"
														: name.equals("万象物流") ? "wanxiangwuliu"
																: "shunfeng";
	}

	public void initData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestHelper.getInstance(this).cancelAllRequest(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the page history; with none left it closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// 点击返回键执行网页返回事件
			if (wvKuaidi.canGoBack()) {
				wvKuaidi.goBack();
				return true;
			} else {
				back();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
