package com.android.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedor.elegantlife.models.GridViewItemModels;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 底部分享面板：网格显示各分享平台，点击某项回调IOnSharePlatform
 */
public class ShareDialog extends BaseDialog {

	/** 点击分享平台回调 */
	public interface IOnSharePlatform {
		void onPlatformClick(SHARE_MEDIA media, GridViewItemModels item);
	}

	private ArrayList<GridViewItemModels> m_Data = new ArrayList<GridViewItemModels>();
	private IOnSharePlatform m_Listener;
	private BaseAdapter m_Adapter;

	public ShareDialog(Context p_Context) {
		super(p_Context);
		LinearLayout m_Root = new LinearLayout(p_Context);
		m_Root.setOrientation(LinearLayout.VERTICAL);
		m_Root.setBackgroundColor(0xFFFFFFFF);
		int m_Padding = dip(12);
		m_Root.setPadding(m_Padding, m_Padding, m_Padding, m_Padding);

		TextView m_Title = new TextView(p_Context);
		m_Title.setText("分享到");
		m_Title.setTextColor(0xFF333333);
		m_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		m_Title.setGravity(Gravity.CENTER);
		m_Root.addView(m_Title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(40)));

		GridView m_GridView = new GridView(p_Context);
		m_GridView.setNumColumns(4);
		m_GridView.setVerticalSpacing(dip(12));
		m_Adapter = new PlatformAdapter();
		m_GridView.setAdapter(m_Adapter);
		m_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_Id) {
				GridViewItemModels m_Item = m_Data.get(p_Position);
				if (m_Listener != null) {
					m_Listener.onPlatformClick(m_Item.getMedia(), m_Item);
				}
			}
		});
		m_Root.addView(m_GridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView m_Cancel = new TextView(p_Context);
		m_Cancel.setText("取消");
		m_Cancel.setTextColor(0xFF333333);
		m_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		m_Cancel.setGravity(Gravity.CENTER);
		m_Cancel.setBackgroundColor(0xFFF5F5F5);
		m_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams m_CancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip(44));
		m_CancelParams.topMargin = dip(12);
		m_Root.addView(m_Cancel, m_CancelParams);

		setContentView(m_Root);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams m_Params = getWindow().getAttributes();
		m_Params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(m_Params);
	}

	private int dip(int p_Dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p_Dp,
				getContext().getResources().getDisplayMetrics());
	}

	public void setData(ArrayList<GridViewItemModels> p_Data) {
		m_Data = p_Data == null ? new ArrayList<GridViewItemModels>() : p_Data;
		m_Adapter.notifyDataSetChanged();
	}

	public void setOnPlatformClickListener(IOnSharePlatform p_Listener) {
		m_Listener = p_Listener;
	}

	private class PlatformAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_Data.size();
		}

		@Override
		public Object getItem(int p_Position) {
			return m_Data.get(p_Position);
		}

		@Override
		public long getItemId(int p_Position) {
			return p_Position;
		}

		@Override
		public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
			GridViewItemModels m_Item = m_Data.get(p_Position);
			LinearLayout m_Cell = new LinearLayout(getContext());
			m_Cell.setOrientation(LinearLayout.VERTICAL);
			m_Cell.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView m_Icon = new ImageView(getContext());
			if (m_Item.getIv_pic() != 0) {
				m_Icon.setImageResource(m_Item.getIv_pic());
			}
			m_Cell.addView(m_Icon, new LinearLayout.LayoutParams(dip(44), dip(44)));
			TextView m_Name = new TextView(getContext());
			m_Name.setText(m_Item.getFunctionName());
			m_Name.setTextColor(0xFF333333);
			m_Name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			m_Name.setGravity(Gravity.CENTER);
			m_Cell.addView(m_Name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return m_Cell;
		}
	}
}
