/*
 * Base activity that sets up content, tracking and navigation for its subclasses. The
 * three-argument onCreate adds the activity to App's list, optionally installs a custom title bar,
 * sets the content view and then runs the initView, setListener, initData template. Resume and
 * pause are reported to MobclickAgent, and destroy asks RequestHelper to cancel this activity's
 * requests. The navigation helpers remove the activity from App's list whenever they finish it and
 * apply slide animations. One lazily created LaodDialog serves as the loading dialog.
 */
package com.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.RequestHelper;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Created in either onCreate; showDialog and dismissDialog assume one of them has run.
	 */
	private LaodDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This path neither registers with App nor runs init, so subclasses that use it set up
		// their own content.
		if(dialog == null)
			dialog = new LaodDialog(this);
		super.onCreate(savedInstanceState);
	}
	
	protected void onCreate(Bundle savedInstanceState, int p_LayoutContentResId, int p_LayoutActionBar) {
		// Calls FragmentActivity.onCreate directly, so the single-argument override above is
		// skipped and the dialog is made below instead.
		super.onCreate(savedInstanceState);
		App.getContext().setCurrentActivity(BaseActivity.this);
		App.getContext().addActivity(BaseActivity.this);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, so
		// the three steps must stay in this order.
		if(p_LayoutActionBar != 0)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// A failing setContentView is only printed, and init still runs, so view lookups in
		// initView can return null.
		try{
		    setContentView(p_LayoutContentResId);
		  } catch(Exception e){
		    e.printStackTrace();
		  }
		if(p_LayoutActionBar != 0)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, p_LayoutActionBar);
		
		if (dialog == null) {
			dialog = new LaodDialog(this);
		}
        init();
    }

	@Override
	protected void onStop() {
		
		super.onStop();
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
		// Runs before super.onDestroy so pending work tied to this activity is dropped while it
		// still exists.
		RequestHelper.getInstance(this).cancelAllRequest(this);
		super.onDestroy();
	}

	/**
	 * Views are found first, listeners attached next and data loaded last, so initData can rely on
	 * both.
	 */
	protected void init() {
		initView();
		setListener();
		initData();
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {

	}

	/**
	 * 初始化数据
	 */
	protected void initData() {

	}

	protected void setListener() {

	}

	protected void setTitle(String m_Title) {
	    // Expects a tv_title view in the content or custom title layout; without one this throws a
	    // NullPointerException.
	    TextView tv_Title = (TextView)findViewById(R.id.tv_title);
	    tv_Title.setText(m_Title);
	}
	
	/**
	 * Registers a receiver for this app's own broadcasts. From API 33 the not-exported flag limits
	 * delivery to them, so another app cannot set what the receiver takes; from API 34 a receiver
	 * registered at runtime must state this flag.
	 */
	protected void registerNotExportedReceiver(BroadcastReceiver p_Receiver, IntentFilter p_Filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(p_Receiver, p_Filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(p_Receiver, p_Filter);
		}
	}

	/**
	 * Removes the activity from App's list before finishing and slides it out to the right.
	 */
	protected void back() {
		App.getContext().removeActivity(BaseActivity.this);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	protected void showDialog() {
		dialog.show();
	}
	
	protected void dismissDialog() {
		dialog.dismiss();
	}

	/**
	 * With p_isFinish the caller leaves App's list and finishes; the left-slide animation is
	 * applied either way.
	 */
	protected void startActivity(Intent p_intent, boolean p_isFinish) {
		super.startActivity(p_intent);
        if (p_isFinish) {
        	App.getContext().removeActivity(BaseActivity.this);
            finish();
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * Same as above, but starts for a result with requstCode.
	 */
	protected void startActivity(Intent p_intent, boolean p_isFinish, int requstCode) {
		super.startActivityForResult(p_intent, requstCode);
        if (p_isFinish) {
        	App.getContext().removeActivity(BaseActivity.this);
            finish();
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	protected void finishActivity() {
		App.getContext().removeActivity(BaseActivity.this);
		finish();
	}
	
	/**
     * 设置背景
     */
    protected void setImgaeViewBg(ImageView p_ImageView, int p_ResId) {
        Drawable m_Drawable = getResources().getDrawable(p_ResId);
        p_ImageView.setImageDrawable(m_Drawable);
    }
}
