/*
 * Shows a splash screen and then, after 5.5 seconds, opens the guide on a first launch or the main
 * screen afterwards. The choice rests on the ISGUIDE preference, which is set to "2" the first
 * time the guide is scheduled.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.components.PreferencesHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	private ImageView ivWelcome;
	private String m_IsGuide="1";
	/**
	 * The message code picks the next screen: 0 means the guide, and 1 or any other code means the
	 * main screen.
	 */
	private Handler m_Handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startActivity(new Intent(WelcomeActivity.this, GuideActivity.class), true);
				break;
			case 1:
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class), true);
				break;
			default:
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class), true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_welcome,0);
		ivWelcome = (ImageView) findViewById(R.id.welcome_iv);
	}

	@Override
	public void initView() {
		initMain();
	}

	private void initMain() {
		m_IsGuide=PreferencesHelper.getString(this, "ISGUIDE");

		// A stored "1" or an empty value is treated as a first launch, and any other value goes
		// straight to the main screen.
		if(!m_IsGuide.equals("1") && !m_IsGuide.equals("")){
			Message msg = new Message();
			msg.what = 1;
			this.m_Handler.sendMessageDelayed(msg, 5500);
		} else {
			// The flag is written before the delay, so the guide is scheduled only once even if
			// the user leaves before it appears.
			PreferencesHelper.putString(this, "ISGUIDE", "2");
			this.m_Handler.sendEmptyMessageDelayed(0, 5500);
		}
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

	@Override
	protected void onDestroy() {
		// Drops the pending delayed message, so no screen is launched after the splash has been
		// destroyed.
		m_Handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
