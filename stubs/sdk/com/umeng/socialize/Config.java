// Stand-in for the Umeng social SDK 5.x (no vendor source recalled).
package com.umeng.socialize;

public class Config {
	/** Whether the SDK shows its own toasts; the stand-in shows none either way. */
	public static boolean IsToastTip = true;
}
