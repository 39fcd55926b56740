/*
 * Supplies the rows of a Gallery wheel. Each row is a fixed 90x48 dp single-line TextView showing
 * one model's mText, dark grey when selected and light grey otherwise.
 */
package com.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.mimedor.elegantlife.models.WheelTextInfoModels;

import java.util.ArrayList;

/**
 * 滚轮文字适配器：每项显示WheelTextInfoModels.mText，选中项深色
 */
@SuppressWarnings("deprecation")
public class WheelTextAdapter extends BaseAdapter {

	private Context m_Context;
	/**
	 * Never null: it starts empty, and setData turns null into an empty list.
	 */
	private ArrayList<WheelTextInfoModels> m_Data = new ArrayList<WheelTextInfoModels>();
	private int m_ItemWidth;
	private int m_ItemHeight;

	public WheelTextAdapter(Context p_Context) {
		m_Context = p_Context;
		// Converts dp to pixels for the screen's density and truncates. At density 2.0 this gives
		// 180 px wide, and the height below gives 96 px.
		m_ItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				p_Context.getResources().getDisplayMetrics());
		m_ItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				p_Context.getResources().getDisplayMetrics());
	}

	public void setData(ArrayList<WheelTextInfoModels> p_Data) {
		// The caller's list itself is kept, not copied, so later edits to it show after the next
		// notifyDataSetChanged.
		m_Data = p_Data == null ? new ArrayList<WheelTextInfoModels>() : p_Data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_Data.size();
	}

	@Override
	public Object getItem(int p_Position) {
		// An index outside 0..getCount()-1 throws IndexOutOfBoundsException.
		return m_Data.get(p_Position);
	}

	@Override
	public long getItemId(int p_Position) {
		return p_Position;
	}

	@Override
	public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
		// There is only one view type, so any recycled view is a TextView built below.
		TextView m_TextView = (TextView) p_ConvertView;
		if (m_TextView == null) {
			m_TextView = new TextView(m_Context);
			m_TextView.setLayoutParams(new Gallery.LayoutParams(m_ItemWidth, m_ItemHeight));
			m_TextView.setGravity(Gravity.CENTER);
			m_TextView.setSingleLine();
			m_TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The selected state is matched first, and the empty state set matches every view, so
			// it has to come last as the fallback.
			m_TextView.setTextColor(new ColorStateList(
					new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
					new int[] { 0xFF333333, 0xFF999999 }));
		}
		// The text is set outside the null branch because a recycled view still holds another
		// row's text.
		m_TextView.setText(m_Data.get(p_Position).mText);
		return m_TextView;
	}
}
