// Stand-in for the Umeng social SDK 4.x (no vendor source recalled).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
