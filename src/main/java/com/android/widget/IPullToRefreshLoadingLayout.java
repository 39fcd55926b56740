/*
 * Declares the setters a pull-to-refresh loading view exposes: labels for the pull, release,
 * refreshing and last-updated states, the text typeface and the loading drawable.
 */
package com.android.widget;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface IPullToRefreshLoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable drawable);
	
	public void setLastUpdatedLabel(CharSequence label);
	
}
