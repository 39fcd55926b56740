package com.mimedor.elegantlife.tt.yxapi;

import com.umeng.socialize.activity.YXCallbackActivity;

//回调Activity
public class YXEntryActivity extends YXCallbackActivity{
	
}
