/*
 * Shows the customer-service phone and QQ entries, and fetches their values from the server when
 * the screen opens. initView wires the clicks and calls getCusService. The request result replaces
 * serviceTel and serviceQQ and updates both labels. Tapping the phone row opens the dialer with
 * serviceTel, and tapping the QQ row opens a fixed web address in a browser. Until a response
 * arrives, the fields keep their initial values.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CusServiceActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private TextView tv_servicetel;
	private TextView tv_serviceQQ;

	private String serviceTel = "400-0000-000";
	private String serviceQQ = "4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_cus_service,
				R.layout.title_item);
	}

	public void initView() {
		mContext = this;
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("客户服务");
		tv_servicetel = (TextView) findViewById(R.id.tv_servicetel);
		tv_serviceQQ = (TextView) findViewById(R.id.tv_serviceQQ);
		findViewById(R.id.rlyt_servicetel).setOnClickListener(this);
		findViewById(R.id.rlyt_serviceQQ).setOnClickListener(this);
		getCusService();
	}

	private void getCusService() {
		// run() is called directly, so the request is issued on the calling thread straight from
		// initView.
		new Runnable() {
			public void run() {
				Map<String, String> m_Map = new HashMap<String, String>();
				RequestHelper.getInstance(mContext).requestServiceData(
						"ISystemBaseDataApi.GetShopSetInfo", m_Map,
						m_CallBack);
			}
		}.run();
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			JSONObject json;
			try {
				json = new JSONObject(p_RequestData.getJsonResultStr());
				// optString returns "" for a missing key, and the phone click then skips dialing.
				serviceTel = json.optString("ServiceTel");
				serviceQQ = json.optString("ServiceQQ");
				tv_servicetel.setText("客服热线：" + serviceTel);
				tv_serviceQQ.setText("客服QQ：" + serviceQQ);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// On failure the initial values and the labels stay as they are.
		public void onFailure(String p_ErrorMsg) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.rlyt_servicetel:
			// An empty number opens nothing. Otherwise the dialer is pre-filled and the user still
			// has to place the call.
			if (!serviceTel.equals("")) {
				Intent m_Intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ serviceTel));
				startActivity(m_Intent, false);
			}
			break;
		case R.id.rlyt_serviceQQ:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri
					.parse("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=4000000000");
			intent.setData(content_url);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the package manager knows the package, including packages uninstalled with
	 * their data kept, because of the GET_UNINSTALLED_PACKAGES flag.
	 */
	public boolean isApkInstalled(Context context, String packageName) {
		boolean hasInstalled = false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			hasInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			hasInstalled = false;
		}
		return hasInstalled;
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
