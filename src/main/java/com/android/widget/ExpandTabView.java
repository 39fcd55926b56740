package com.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tabs; each tab opens its own view in a drop-down below the row, and calls the view's
 * ExpandTabBaseAction show()/hide() when it opens and closes.
 */
public class ExpandTabView extends LinearLayout {

	private static final int COLOR_NORMAL = Color.parseColor("#333333");
	private static final int COLOR_CHECKED = Color.parseColor("#FF5000");

	private final ArrayList<TextView> m_TitleViews = new ArrayList<TextView>();
	private final ArrayList<TextView> m_ArrowViews = new ArrayList<TextView>();
	private final ArrayList<View> m_Views = new ArrayList<View>();
	private final ArrayList<PopupWindow> m_Popups = new ArrayList<PopupWindow>();
	private int m_SelectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds one tab per title; title i opens view i. Views already shown elsewhere are moved here.
	 */
	public void setValue(ArrayList<String> p_Titles, ArrayList<View> p_Views) {
		onPressBack();
		removeAllViews();
		m_TitleViews.clear();
		m_ArrowViews.clear();
		m_Views.clear();
		m_Popups.clear();
		Context m_Context = getContext();
		int m_Count = Math.min(p_Titles.size(), p_Views.size());
		for (int i = 0; i < m_Count; i++) {
			if (i > 0) {
				View m_Divider = new View(m_Context);
				m_Divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
				LayoutParams m_DividerParams = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
				int m_Margin = PullToRefreshListView.dip2px(m_Context, 10);
				m_DividerParams.setMargins(0, m_Margin, 0, m_Margin);
				addView(m_Divider, m_DividerParams);
			}
			final int m_Position = i;
			LinearLayout m_Tab = new LinearLayout(m_Context);
			m_Tab.setGravity(Gravity.CENTER);
			int m_Padding = PullToRefreshListView.dip2px(m_Context, 12);
			m_Tab.setPadding(0, m_Padding, 0, m_Padding);
			TextView m_Title = new TextView(m_Context);
			m_Title.setText(p_Titles.get(i));
			m_Title.setTextSize(14);
			m_Title.setSingleLine(true);
			m_Title.setTextColor(COLOR_NORMAL);
			TextView m_Arrow = new TextView(m_Context);
			m_Arrow.setText("▼");
			m_Arrow.setTextSize(10);
			m_Arrow.setPadding(PullToRefreshListView.dip2px(m_Context, 4), 0, 0, 0);
			m_Arrow.setTextColor(COLOR_NORMAL);
			m_Tab.addView(m_Title);
			m_Tab.addView(m_Arrow);
			m_Tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(m_Position);
				}
			});
			addView(m_Tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			m_TitleViews.add(m_Title);
			m_ArrowViews.add(m_Arrow);

			View m_View = p_Views.get(i);
			if (m_View.getParent() instanceof ViewGroup) {
				((ViewGroup) m_View.getParent()).removeView(m_View);
			}
			m_Views.add(m_View);
			m_Popups.add(createPopup(m_Context, m_View, i));
		}
	}

	private PopupWindow createPopup(Context p_Context, View p_View, final int p_Position) {
		// A dimmed area under the view; touching it closes the drop-down.
		LinearLayout m_Container = new LinearLayout(p_Context);
		m_Container.setOrientation(VERTICAL);
		m_Container.setBackgroundColor(Color.parseColor("#80000000"));
		m_Container.addView(p_View, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		m_Container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		PopupWindow m_Popup = new PopupWindow(m_Container, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Popup.setFocusable(true);
		m_Popup.setOutsideTouchable(true);
		m_Popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_Popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onClosed(p_Position);
			}
		});
		return m_Popup;
	}

	private void toggle(int p_Position) {
		boolean m_WasOpen = m_SelectPosition == p_Position;
		onPressBack();
		if (m_WasOpen) {
			return;
		}
		PopupWindow m_Popup = m_Popups.get(p_Position);
		// The drop-down fills the window below this row.
		int[] m_Location = new int[2];
		getLocationInWindow(m_Location);
		int m_Height = getRootView().getHeight() - m_Location[1] - getHeight();
		m_Popup.setHeight(m_Height > 0 ? m_Height : ViewGroup.LayoutParams.WRAP_CONTENT);
		m_SelectPosition = p_Position;
		setChecked(p_Position, true);
		View m_View = m_Views.get(p_Position);
		if (m_View instanceof ExpandTabBaseAction) {
			((ExpandTabBaseAction) m_View).show();
		}
		m_Popup.showAsDropDown(this);
	}

	private void onClosed(int p_Position) {
		// Runs once per opening, whether the window or onPressBack closes it first.
		if (m_SelectPosition != p_Position || p_Position >= m_Views.size()) {
			return;
		}
		View m_View = m_Views.get(p_Position);
		if (m_View instanceof ExpandTabBaseAction) {
			((ExpandTabBaseAction) m_View).hide();
		}
		setChecked(p_Position, false);
		m_SelectPosition = -1;
	}

	private void setChecked(int p_Position, boolean p_Checked) {
		int m_Color = p_Checked ? COLOR_CHECKED : COLOR_NORMAL;
		m_TitleViews.get(p_Position).setTextColor(m_Color);
		m_ArrowViews.get(p_Position).setTextColor(m_Color);
		m_ArrowViews.get(p_Position).setText(p_Checked ? "▲" : "▼");
	}

	/**
	 * Closes the open drop-down.
	 *
	 * @return true when one was open
	 */
	public boolean onPressBack() {
		if (m_SelectPosition >= 0 && m_SelectPosition < m_Popups.size()) {
			int m_Position = m_SelectPosition;
			PopupWindow m_Popup = m_Popups.get(m_Position);
			if (m_Popup.isShowing()) {
				m_Popup.dismiss();
			}
			onClosed(m_Position);
			return true;
		}
		return false;
	}

	/** The title of tab p_Position, or "" when there is no such tab. */
	public String getTitle(int p_Position) {
		if (p_Position >= 0 && p_Position < m_TitleViews.size()) {
			CharSequence m_Text = m_TitleViews.get(p_Position).getText();
			return m_Text == null ? "" : m_Text.toString();
		}
		return "";
	}

	public void setTitle(String p_Title, int p_Position) {
		if (p_Position >= 0 && p_Position < m_TitleViews.size()) {
			m_TitleViews.get(p_Position).setText(p_Title);
		}
	}
}
