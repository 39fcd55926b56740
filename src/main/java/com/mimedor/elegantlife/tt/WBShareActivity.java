/*
 * Empty subclass of the Umeng Weibo share callback activity.
 */
package com.mimedor.elegantlife.tt;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
	
}
