/*
 * Implementers expose both an internal and a public empty-view setter.
 */
package com.android.widget;

import android.view.View;

@SuppressWarnings("hiding")
public interface EmptyViewMethodAccessor {
	void setEmptyViewInternal(View emptyView);
	
	void setEmptyView(View v);
}
