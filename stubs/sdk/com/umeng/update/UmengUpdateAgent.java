// Stand-in for the Umeng update SDK (no vendor source recalled): no update is ever offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context p_Context) {
	}
}
