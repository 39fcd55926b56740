/*
 * A Gallery that reports, through a single OnEndFlingListener, each selection change made after a
 * fling or drag has come to rest. It routes the gallery's own item-selected callback to that
 * listener, so calling setOnItemSelectedListener on an instance replaces that route and ends the
 * callbacks.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 可滑动选择的Gallery：滑动停下（选中项确定）后回调OnEndFlingListener
 */
@SuppressWarnings("deprecation")
public class TosGallery extends Gallery {

	/** 滑动结束、选中项确定后回调 */
	public interface OnEndFlingListener {
		/**
		 * Fired from the gallery's item-selected callback, so any selection change triggers it,
		 * not only the end of a fling. The position is not passed, so read it from the gallery.
		 */
		void onEndFling(TosGallery v);
	}

	/**
	 * Null means nobody is told.
	 */
	private OnEndFlingListener m_OnEndFlingListener;

	public TosGallery(Context p_Context) {
		super(p_Context);
		// Each constructor runs init, so every instance gets the routing listener whatever way it
		// is inflated.
		init();
	}

	public TosGallery(Context p_Context, AttributeSet p_Attrs) {
		super(p_Context, p_Attrs);
		init();
	}

	public TosGallery(Context p_Context, AttributeSet p_Attrs, int p_DefStyle) {
		super(p_Context, p_Attrs, p_DefStyle);
		init();
	}

	private void init() {
		// Selection callbacks come only once a fling or drag has settled on an item.
		setCallbackDuringFling(false);
		// super is called explicitly, and this class does not override the setter.
		super.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> p_Parent, View p_View, int p_Position, long p_Id) {
				if (m_OnEndFlingListener != null) {
					m_OnEndFlingListener.onEndFling(TosGallery.this);
				}
			}

			// An empty adapter gives onNothingSelected, which the listener never hears about.
			@Override
			public void onNothingSelected(AdapterView<?> p_Parent) {
			}
		});
	}

	/**
	 * One listener at a time: a new one replaces the old one, and null turns the callback off.
	 */
	public void setOnEndFlingListener(OnEndFlingListener p_Listener) {
		m_OnEndFlingListener = p_Listener;
	}
}
