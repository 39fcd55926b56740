package com.android.widget;

/**
 * Two visibility hooks. Each implementer decides what showing and hiding do.
 */
public interface ExpandTabBaseAction {
	
	/**
	 * Show ExpandTabView
	 */
	public void show();
	
	/**
	 * Hide ExpandTabView
	 */
	public void hide();
}
