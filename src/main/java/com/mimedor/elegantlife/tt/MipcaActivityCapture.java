package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.widget.BaseActivity;

/**
 * Stand-in for the QR scanner screen: there is no camera here, so nothing is scanned. It returns
 * RESULT_CANCELED, unless it was started with a String extra "result" (the text a scan would have
 * read), which it hands back as RESULT_OK with the same "result" key the callers read.
 */
public class MipcaActivityCapture extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_capture, 0);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		String m_Result = getIntent().getStringExtra("result");
		if (m_Result != null) {
			Intent m_Intent = new Intent();
			m_Intent.putExtra("result", m_Result);
			setResult(RESULT_OK, m_Intent);
			finishActivity();
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		default:
			break;
		}
	}
}
