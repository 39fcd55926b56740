package com.android.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one row of a SwipeMenuListView shows when swiped open; SwipeMenuCreator fills it.
 */
public class SwipeMenu {

	private Context m_Context;
	private List<SwipeMenuItem> m_MenuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context p_Context) {
		m_Context = p_Context;
	}

	public Context getContext() {
		return m_Context;
	}

	public void addMenuItem(SwipeMenuItem p_Item) {
		m_MenuItems.add(p_Item);
	}

	public void removeMenuItem(SwipeMenuItem p_Item) {
		m_MenuItems.remove(p_Item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return m_MenuItems;
	}

	public SwipeMenuItem getMenuItem(int p_Index) {
		return m_MenuItems.get(p_Index);
	}
}
