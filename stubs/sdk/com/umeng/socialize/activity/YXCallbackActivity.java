// Stand-in for the Umeng social SDK's Yixin callback screen (no vendor source recalled): no share
// platform answers here, so it closes at once.
package com.umeng.socialize.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
