/*
 * Shows a stored city or area name and opens a city-change dialog when the name is tapped. On
 * creation it shows the saved LOCATIONAREA or LOCATIONCITY, then starts a location request on a
 * new thread. A location fix that arrives while App.isInit is true saves the city under
 * LOCATIONCITY, asking the user first if it differs from the saved one. It then broadcasts
 * SelectLocationCityBroadcastReceiver, which this view also listens for to redraw its text while
 * it is attached.
 */
package com.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.components.LocationHelper;
import com.android.components.PreferencesHelper;
import com.android.components.StringHelper;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;

public class LocationCityView extends RelativeLayout {

	private Context m_Context;

	private LocationHelper m_LocationHelper;

	private TextView tv_title_searchcity;

	private RelativeLayout rlyt_TitleGpsSearch;

	private ChangeCityDialog m_ChangeCityDialog;
	
	private ConfirmDialog m_ConfirmDialog;

	private String m_City;

	public LocationCityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LocationCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LocationCityView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor calls this. The location listener is set before startLocation runs, so any
	 * result from the request already has a handler.
	 */
	private void init(Context context) {
		m_Context = context;
		rlyt_TitleGpsSearch = this;
		LayoutInflater.from(context).inflate(R.layout.widget_citylocation, this,
				true);
		tv_title_searchcity = (TextView) findViewById(R.id.tv_title_searchcity);
		m_LocationHelper = new LocationHelper(context);
		regiestListener();
		showLocationInfo();
		new Thread(new Runnable() {
			public void run() {
				m_LocationHelper.startLocation();
			}
		}).start();
	}

	private void regiestListener() {
		tv_title_searchcity.setOnClickListener(mCKListener);
		registerReceiver();
		m_LocationHelper.setLocationListener(new LocationHelper.ILocationListener() {

			@Override
			public void onLocationChanged(AMapLocation p_AmapLocation) {
				// Only non-null fixes with an AMap error code of 0 are used. m_City is updated on
				// each such fix, but saving and broadcasting happen only while App.isInit is true.
				// The flag is then set false, so later fixes change neither the preference nor the
				// text.
				if (p_AmapLocation != null
						&& p_AmapLocation.getAMapException().getErrorCode() == 0) {
					m_City = p_AmapLocation.getCity();
					String m_LocationCity = PreferencesHelper.getString(m_Context,"LOCATIONCITY");
					if(App.isInit){
						// A saved city that differs from the fix needs confirmation. An empty
						// saved city, or one equal to the fix, is overwritten and broadcast at
						// once. For example, saved "A" with fix "B" shows the dialog, while no
						// saved city with fix "B" saves "B" directly.
						if(!StringHelper.isEmpty(m_LocationCity) && !m_LocationCity.equals(m_City)){
							m_ConfirmDialog = new ConfirmDialog(m_Context);
							m_ConfirmDialog.setOperatorText("取消", "确定", "当前定位城市已变更,是否更换？");
							m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
								
								@Override
								public void sure() {
									PreferencesHelper.putString(m_Context,"LOCATIONCITY", m_City);
									m_Context.sendBroadcast(new Intent("SelectLocationCityBroadcastReceiver"));
									m_ConfirmDialog.dismiss();
								}
								
								@Override
								public void cancel() {
									
								}
							});
							m_ConfirmDialog.show();
						}else {
							PreferencesHelper.putString(m_Context,"LOCATIONCITY", m_City);
							m_Context.sendBroadcast(new Intent("SelectLocationCityBroadcastReceiver"));
							Log.i("LocationManagerProxy", "定位的城市:" + m_City);
						}
						App.isInit = false;
					}
				}
			}
		});
	}

	/**
	 * The saved area takes priority over the saved city. If no city is saved, the text is left
	 * unchanged even when an area exists.
	 */
	private void showLocationInfo() {
		String m_LocationCity = PreferencesHelper.getString(m_Context, "LOCATIONCITY");
		if (!StringHelper.isEmpty(m_LocationCity)) {
			String m_Area = PreferencesHelper.getString(m_Context,"LOCATIONAREA");
			if (!StringHelper.isEmpty(m_Area)) {
				tv_title_searchcity.setText(m_Area);
			} else {
				tv_title_searchcity.setText(m_LocationCity);
			}
		}
	}

	private OnClickListener mCKListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_title_searchcity:{
				// The dialog gets 0 and this view's current height, which is still 0 if the view
				// has not been laid out.
				int m_YTop = rlyt_TitleGpsSearch.getHeight();
				m_ChangeCityDialog = new ChangeCityDialog(m_Context, 0, m_YTop);
				m_ChangeCityDialog.show();
				break;
			}
			default:
				break;
			}

		}
	};
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			showLocationInfo();
		};
	};	
	
	private boolean m_ReceiverRegistered;

	private void registerReceiver(){
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("SelectLocationCityBroadcastReceiver");
		m_Context.registerReceiver(myReceiver, m_Filter);
		m_ReceiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// init has already registered the receiver, so this runs only after a detach has cleared
		// the flag. The text is refreshed because broadcasts sent while the view was detached were
		// missed.
		if (!m_ReceiverRegistered) {
			registerReceiver();
			showLocationInfo();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (m_ReceiverRegistered) {
			// The flag stops a second unregister, which would throw IllegalArgumentException.
			m_Context.unregisterReceiver(myReceiver);
			m_ReceiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}
}
