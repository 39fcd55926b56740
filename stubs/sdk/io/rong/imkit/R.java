// Stand-in for the RongCloud IM kit's resource ids (no vendor source recalled): as in a merged
// library, its ids are the app's own.
package io.rong.imkit;

public final class R {

	public static final class drawable {
		public static int ic_launcher = com.mimedor.elegantlife.tt.R.drawable.ic_launcher;
	}
}
