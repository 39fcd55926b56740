/*
 * Hosts the app's five-tab main screen and also starts push registration and periodic location
 * tracking. The selected tab index lives in m_CurrentSelecedTab and is copied to
 * App.getContext().currentSelectedTab after every change, so onResume can restore it when the
 * activity returns. Each selection goes through changeView, which repaints all tab labels and
 * switches the tab host, sending the user to LoginActivity instead for tabs 3 and 4 when not
 * logged in. Location fixes reach onLocationChanged, pass through locationHandler as messages and
 * end up saved as latitude and longitude strings in Prefs.
 */
package com.mimedor.elegantlife.tt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.components.Prefs;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.MyFragmentTabHost;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.LocationUtils;
import com.mimedor.elegantlife.fragment.ActivitiesFragment;
import com.mimedor.elegantlife.fragment.ArticleFragment;
import com.mimedor.elegantlife.fragment.MeFragment;
import com.mimedor.elegantlife.fragment.MerchantProductIndexFragment;
import com.mimedor.elegantlife.fragment.ShoppingCartFragment;

@SuppressLint("ResourceAsColor")
public class MainActivity extends BaseActivity implements
		AMapLocationListener {

	private Context m_Context;
	private MyFragmentTabHost m_TabHost;
	private TextView tvTabMerchant, tvTabService, tvTabNews, tvTabCar,
			tvTabMe;
	/**
	 * Tab index from 0 to 4, in the same order the tabs are added in initView.
	 */
	public int m_CurrentSelecedTab;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_main, 0);
	}
	@Override
	public void initView() {
		mPushAgent = PushAgent.getInstance(this);
		UmengUpdateAgent.update(this);
		// This value is replaced by the reset to 0 further down, so the screen always opens on the
		// first tab.
		m_CurrentSelecedTab = App.getContext().currentSelectedTab;
		m_Context = this;
		umengMessage();
		// Creates locationClient here; onResume calls startLocation on it without a null check, so
		// this must run first.
		location();
		/** Find Tabs */
		tvTabNews = (TextView) findViewById(R.id.tvTabNews);
		tvTabMerchant = (TextView) findViewById(R.id.tvTabMerchant);
		tvTabService = (TextView) findViewById(R.id.tvTabService);
		tvTabCar = (TextView) findViewById(R.id.tvTabCar);
		tvTabMe = (TextView) findViewById(R.id.tvTabMe);

		m_TabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		m_TabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		TabHost.TabSpec tabSpecProduct = m_TabHost.newTabSpec("0").setIndicator("首页");
		TabHost.TabSpec tabSpecService = m_TabHost.newTabSpec("1").setIndicator("活动");
		TabHost.TabSpec tabSpecArticle = m_TabHost.newTabSpec("2").setIndicator("发现");
		TabHost.TabSpec tabSpecCar = m_TabHost.newTabSpec("3").setIndicator("购物车");
		TabHost.TabSpec tabSpecMe = m_TabHost.newTabSpec("4").setIndicator("我的");

		m_TabHost.addTab(tabSpecProduct, MerchantProductIndexFragment.class, null);
		m_TabHost.addTab(tabSpecService, ActivitiesFragment.class, null);
		m_TabHost.addTab(tabSpecArticle, ArticleFragment.class, null);
		m_TabHost.addTab(tabSpecCar, ShoppingCartFragment.class, null);
		m_TabHost.addTab(tabSpecMe, MeFragment.class, null);

		m_CurrentSelecedTab = 0;
		changeView();
		// Stored in the App object so onResume restores this tab instead of reading a stale value.
		App.getContext().currentSelectedTab = m_CurrentSelecedTab;
	}

	@Override
	public void setListener() {
		/** Set Listener */
		tvTabCar.setOnClickListener(m_TabListener);
		tvTabService.setOnClickListener(m_TabListener);
		tvTabMerchant.setOnClickListener(m_TabListener);
		tvTabMe.setOnClickListener(m_TabListener);
		tvTabNews.setOnClickListener(m_TabListener);
	}

	/**
	 * Maps each label's view id to its tab index. An unknown id leaves the index unchanged but
	 * still repaints. For tabs 3 or 4 while logged out, the index is still stored even though the
	 * tab host does not switch; onResume then falls back to 0 if the user did not log in.
	 */
	private View.OnClickListener m_TabListener = new View.OnClickListener() {

		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvTabMerchant:
				m_CurrentSelecedTab = 0;
				break;
			case R.id.tvTabService:
				m_CurrentSelecedTab = 1;
				break;
			case R.id.tvTabNews:
				m_CurrentSelecedTab = 2;
				break;
			case R.id.tvTabCar:
				m_CurrentSelecedTab = 3;
				break;
			case R.id.tvTabMe:
				m_CurrentSelecedTab = 4;
				break;

			default:
				break;
			}

			changeView();
			App.getContext().currentSelectedTab = m_CurrentSelecedTab;
		}
	};

	/**
	 * Paints all five labels in the normal grey with their plain icons first, then highlights only
	 * the selected one, so the previous highlight is always cleared. Colors are ARGB hex strings.
	 */
	public void changeView() {
		String m_BgNormalColor = "#ff5f5d5d";
		String m_BgSelectedlColor = "#ffcb9d71";

		tvTabNews.setCompoundDrawables(null,
				getBoundedDrawable(R.drawable.ic_discovery), null, null);
		tvTabNews.setTextColor(Color.parseColor(m_BgNormalColor));
		tvTabService.setCompoundDrawables(null,
				getBoundedDrawable(R.drawable.ic_activity), null, null);
		tvTabService.setTextColor(Color.parseColor(m_BgNormalColor));
		tvTabMerchant.setCompoundDrawables(null,
				getBoundedDrawable(R.drawable.ic_home), null, null);
		tvTabMerchant.setTextColor(Color.parseColor(m_BgNormalColor));
		tvTabCar.setCompoundDrawables(null,
				getBoundedDrawable(R.drawable.ic_shoppingcart), null, null);
		tvTabCar.setTextColor(Color.parseColor(m_BgNormalColor));
		tvTabMe.setCompoundDrawables(null,
				getBoundedDrawable(R.drawable.ic_mine), null, null);
		tvTabMe.setTextColor(Color.parseColor(m_BgNormalColor));

		switch (m_CurrentSelecedTab) {

		case 0:
			tvTabMerchant.setTextColor(Color.parseColor(m_BgSelectedlColor));
			tvTabMerchant.setCompoundDrawables(null,
					getBoundedDrawable(R.drawable.ic_home_pressed), null, null);
			m_TabHost.setCurrentTab(0);
			break;

		case 1:
			tvTabService.setTextColor(Color.parseColor(m_BgSelectedlColor));
			tvTabService.setCompoundDrawables(null,
					getBoundedDrawable(R.drawable.ic_activity_pressed), null, null);
			m_TabHost.setCurrentTab(1);
			break;

		case 2:
			tvTabNews.setTextColor(Color.parseColor(m_BgSelectedlColor));
			tvTabNews.setCompoundDrawables(null,
					getBoundedDrawable(R.drawable.ic_discovery_pressed), null, null);
			m_TabHost.setCurrentTab(2);
			break;

		case 3:
			// Login gate: while logged out, the cart tab only opens LoginActivity and leaves the
			// tab host and labels unhighlighted.
			if (!CustomerHelper.isLogin()) {
				Intent m_Intent = new Intent(m_Context,
						LoginActivity.class);
				startActivity(m_Intent, false);
			} else {
				tvTabCar.setTextColor(Color.parseColor(m_BgSelectedlColor));
				tvTabCar.setCompoundDrawables(null,
						getBoundedDrawable(R.drawable.ic_shoppingcart_pressed),
						null, null);
				m_TabHost.setCurrentTab(3);
			}
			break;

		case 4:
			if (!CustomerHelper.isLogin()) {
				Intent m_Intent = new Intent(m_Context,
						LoginActivity.class);
				startActivity(m_Intent, false);
			} else {
				tvTabMe.setTextColor(Color.parseColor(m_BgSelectedlColor));
				tvTabMe.setCompoundDrawables(null,
						getBoundedDrawable(R.drawable.ic_mine_pressed), null, null);
				m_TabHost.setCurrentTab(4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to the
	 * drawable's minimum size before it is returned.
	 */
	private Drawable getBoundedDrawable(int res) {
		Drawable drawable = getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a press acts, because held-key repeats have a repeat count
		// above 0. An open fragment back stack is popped before exiting is considered.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				exitApp();
			}
		}
		return false;
	}

	private void exitApp() {
		// Two presses within 2000 ms exit. For example, a press at 10000 ms sets exitTime, and a
		// press at 11500 ms gives a difference of 1500, so the activity finishes and the process
		// ends.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastHelper.showToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	private void umengMessage() {
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
		// Copies a token that is already known right away; the register callback repeats the copy
		// once registration finishes.
		copyToClipBoard();
	}

	/*
	 * 注册的回调函数，deviceToken：设备的标示
	 */

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// Posts the clipboard write through handler, so it runs on the thread that created the
			// activity rather than in the callback.
			handler.post(new Runnable() {

				@Override
				public void run() {
					copyToClipBoard();
				}
			});
		}

	};

	@SuppressLint("NewApi")
	@TargetApi(11)
	private void copyToClipBoard() {
		// android.content.ClipboardManager with setText needs API 11, so older devices skip the
		// copy.
		if (Build.VERSION.SDK_INT >= 11) {
			String deviceToken = mPushAgent.getRegistrationId();
			// An empty or null registration id means registration has not finished yet, so nothing
			// is copied.
			if (!TextUtils.isEmpty(deviceToken)) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(deviceToken);
			}
		}
	}

	/**
	 * Created while the activity's fields are initialised, so it is bound to that thread's looper.
	 */
	public Handler handler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
		m_CurrentSelecedTab = App.getContext().currentSelectedTab;
		// If tab 4 was saved but the user logged out, the index becomes 0 and the home tab is
		// shown instead of opening the login screen again.
		if (m_CurrentSelecedTab == 4 || m_CurrentSelecedTab == 3) {
			if (!CustomerHelper.isLogin()) {
				m_CurrentSelecedTab = 0;
			}
		}
		changeView();
		MobclickAgent.onResume(this);
		// Resumes periodic fixes; onPause stops them, so location runs only while the activity is
		// in the foreground.
		locationClient.startLocation();
		locationHandler.sendEmptyMessage(LocationUtils.MSG_LOCATION_START);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (locationClient != null) {
			locationClient.stopLocation();
		}
		locationHandler.sendEmptyMessage(LocationUtils.MSG_LOCATION_STOP);
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Handles messages in dispatchMessage itself, so any Runnable callback posted to this handler
	 * would not run.
	 */
	Handler locationHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Only MSG_LOCATION_FINISH carries a location. The start and stop codes sent from
			// onResume and onPause match no case.
			case LocationUtils.MSG_LOCATION_FINISH:
				// The fix is the object set by onLocationChanged.
				AMapLocation loc = (AMapLocation) msg.obj;
				// Coordinates are saved as decimal strings built by concatenation, for example
				// 31.23 becomes "31.23".
				Prefs.saveString(m_Context, "Latitude",
						loc.getLatitude() + "");
				Prefs.saveString(m_Context, "Longitude",
						loc.getLongitude() + "");

				Log.e("location", Prefs.getLatString(m_Context, "Latitude"));
				Log.e("location", Prefs.getLatString(m_Context, "Longitude"));
				break;
			}
		}
	};

	/**
	 * Sets up continuous battery-saving location but does not start it; starting happens in
	 * onResume.
	 */
	private void location() {
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 连续定位，每30秒一次
		locationOption.setOnceLocation(false);
		// 30 * 1000 = 30000 ms; the l suffix makes the product a long.
		locationOption.setInterval(30 * 1000l);

		// The option object is handed to the client only after all its settings are made.
		locationClient.setLocationOption(locationOption);
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// Null fixes are dropped. Each valid fix is sent as a message so it is saved on
		// locationHandler's thread.
		if (null != loc) {

			Message msg = locationHandler.obtainMessage();
			msg.obj = loc;
			msg.what = LocationUtils.MSG_LOCATION_FINISH;
			locationHandler.sendMessage(msg);
		}
	}

}
