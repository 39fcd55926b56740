package com.mimedor.elegantlife.tt.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

// 回调Activity
public class ShareEntryActivity extends ShareCallbackActivity {
	
}
