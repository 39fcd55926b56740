/*
 * Adapts a list of CityModel to a grid, inflating grid_item_city only when no recycled cell is
 * given and setting its city_name text.
 */
package com.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.tt.R;

import java.util.List;

/**
 * 城市网格适配器：每格显示城市名称
 */
public class CityAdapter extends BaseAdapter {

	private Context m_Context;
	private List<CityModel> m_CityList;

	public CityAdapter(Context p_Context, List<CityModel> p_CityList) {
		m_Context = p_Context;
		m_CityList = p_CityList;
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so getItem and getView are never asked for a row.
		return m_CityList == null ? 0 : m_CityList.size();
	}

	@Override
	public Object getItem(int p_Position) {
		return m_CityList.get(p_Position);
	}

	@Override
	public long getItemId(int p_Position) {
		// The position doubles as the id, so ids do not stay with a city when the list changes.
		return p_Position;
	}

	@Override
	public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
		if (p_ConvertView == null) {
			p_ConvertView = LayoutInflater.from(m_Context).inflate(R.layout.grid_item_city, p_Parent, false);
		}
		// The lookup runs on every bind, since no holder is stored in the view's tag.
		TextView m_CityName = (TextView) p_ConvertView.findViewById(R.id.city_name);
		m_CityName.setText(m_CityList.get(p_Position).getName());
		return p_ConvertView;
	}
}
