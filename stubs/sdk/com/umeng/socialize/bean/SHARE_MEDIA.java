// Stand-in for the Umeng social SDK's platform list (no vendor source recalled).
package com.umeng.socialize.bean;

/**
 * Only seven platforms in this stub; the SDK's enum lists many more, such as DOUBAN and RENREN.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS, EMAIL
}
