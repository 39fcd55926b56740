// Stand-in for the Umeng social SDK 4.x (no vendor source recalled).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
