/*
 * Callback that fills the SwipeMenu passed to create.
 */
package com.android.widget;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
