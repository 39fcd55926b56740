/*
 * List adapter built on SimpleAdapter but ignoring its map binding: it keeps its own list of T,
 * and row views and enabled state come from an IBaseSimpleAdapterListener. onItemClick in the
 * interface is not called from this class.
 */
package com.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseSimpleAdapter<T> extends SimpleAdapter {
	protected List<T> ListData = new ArrayList<T>();
	IBaseSimpleAdapterListener m_IAdapterBase;
	Context m_Context;

	public BaseSimpleAdapter(Context context) {
		// SimpleAdapter gets no data or mapping, so it is usable only because getCount, getView
		// and getItem are overridden.
		super(context, null, 0, null, null);
		m_Context = context;
	}

	public BaseSimpleAdapter(Context context, List<T> p_ListData) {
		super(context, null, 0, null, null);
		m_Context = context;
		// Keeps the caller's list by reference, so the add, remove and clear methods also change
		// that list.
		ListData = p_ListData;
	}

	public interface IBaseSimpleAdapterListener {
		View getView(int position, View convertView);

		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		boolean isEnabled(int position);
	}

	public void setAdapterListener(IBaseSimpleAdapterListener p_IAdapterBase) {
		m_IAdapterBase = p_IAdapterBase;
	}

	@Override
	public int getCount() {
		return ListData.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// The listener must be set before the adapter is attached, otherwise isEnabled and getView
		// throw a NullPointerException.
		return m_IAdapterBase.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return m_IAdapterBase.getView(position, convertView);
	}

	@Override
	public Object getItem(int position) {
		return ListData.size() > 0 ? ListData.get(position) : null;
	}

	/**
	 * Stores the given list itself, unlike BasePagerAdapter.setListItem, which copies it.
	 */
	public void setListItem(List ListItem) {
		ListData = ListItem;
		this.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addListItem(List ListItem) {
		if (ListData == null) {
			ListData = new ArrayList<T>();
		}
		ListData.addAll(ListItem);
		this.notifyDataSetChanged();
	}

	public void addItem(T p_Item) {
		if (ListData == null) {
			ListData = new ArrayList<T>();
		}
		ListData.add(p_Item);
		this.notifyDataSetChanged();
	}

	public void addItem(int pos, T obj) {
		if (ListData == null) {
			ListData = new ArrayList<T>();
		}
		ListData.add(pos, obj);
		this.notifyDataSetChanged();
	}

	public void removeItem(T obj) {
		ListData.remove(obj);
		this.notifyDataSetChanged();
	}

	/**
	 * Because the list may be shared with the caller, clearing it empties the caller's list too.
	 */
	public void clear() {
		ListData.clear();
		this.notifyDataSetChanged();
	}

}
