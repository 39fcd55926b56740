/*
 * Shows a dialog pinned to the top of the screen at full width that lists the districts of the
 * city stored under the LOCATIONCITY preference and lets the user pick one. initView binds the
 * views and registers this dialog as the adapter's cell builder. initData asks the server for the
 * districts and fills the GridView, and getView builds each cell with its own click handler. A
 * pick is saved under LOCATIONAREA, announced with the SelectLocationCityBroadcastReceiver
 * broadcast, and closes the dialog. Tapping the city row instead opens the city list screen.
 */
package com.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.PreferencesHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.mimedor.elegantlife.models.AreaModels;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own adapter listener, so the grid's cells are built by getView below rather than by
 * BaseSimpleAdapter.
 */
public class ChangeCityDialog extends BaseDialog implements BaseSimpleAdapter.IBaseSimpleAdapterListener
{
	private GridView m_GridView;
	private BaseSimpleAdapter<AreaModels> m_Adapater = null;
	/**
	 * Static, so it holds the dialog that ran initView most recently; initData's success callback
	 * hands it to each new adapter, so initView must have run before a reply arrives.
	 */
	private static BaseSimpleAdapter.IBaseSimpleAdapterListener m_IAdapterListener;
	private ProgressBar pb_LoadingArea;
	private LinearLayout layout_LocationCity, layout_TipLoading;
	private TextView tv_LocationCity, tv_TipEmptyCity;
	private HttpCallBack m_CallBack;
	/**
	 * x and y become the window offsets; the width is always set to the full display width.
	 */
	public ChangeCityDialog(Context context, int x, int y)
	{
		super(context, R.layout.dialog_changecity, R.style.dialog_top);
		this.setDialogParam(x, y);
	}
	
	private void setDialogParam(int x, int y) 
	{
		// With gravity TOP, p.y counts down from the top edge, so y = 120 places the dialog 120 px
		// below it.
		this.getWindow().setGravity(Gravity.TOP);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
		p.y = y;
		p.x = x;
		getWindow().setAttributes(p); // 设置生效
	}
	
	
	@Override
	public void initView() 
	{
		m_GridView = (GridView) findViewById(R.id.gv_areaview);
		pb_LoadingArea = (ProgressBar) findViewById(R.id.pb_LoadingArea);
		tv_TipEmptyCity = (TextView) findViewById(R.id.tv_TipEmptyCity);
		tv_LocationCity = (TextView) findViewById(R.id.tv_DialogLocationCity);
		layout_LocationCity = (LinearLayout) findViewById(R.id.layout_LocationCity);
		layout_TipLoading = (LinearLayout) findViewById(R.id.layout_TipLoading);
		// The city row shows the stored city only when one exists; otherwise the layout's own text
		// stays.
		String m_LocationCity = PreferencesHelper.getString(context, "LOCATIONCITY");
		if (!StringHelper.isEmpty(m_LocationCity))
		{
			tv_LocationCity.setText(m_LocationCity);
		}
		m_IAdapterListener = this;
	}

	@Override
	public void initData() 
	{
		String m_CityName = PreferencesHelper.getString(context, "LOCATIONCITY");
		// Without a stored city no request is sent, so the grid stays hidden and the loading tip
		// stays as laid out.
		if (m_CityName == null || m_CityName == "")
		{
			return;
		}
		Map<String, String> m_Map = new HashMap<String, String>();
		m_Map.put("cityname", m_CityName);
		m_CallBack = new HttpCallBack()
		{
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData)
			{
				List<AreaModels> m_AreaList = p_RequestData.<AreaModels>getEntityListResult(AreaModels.class);
				if (m_AreaList != null && m_AreaList.size() > 0)
				{
					m_Adapater = new BaseSimpleAdapter<AreaModels>(context);
					m_Adapater.setAdapterListener(m_IAdapterListener);
					if (m_AreaList != null && m_AreaList.size() > 0)
					{
						// A built-in first entry named 全城 is inserted at index 0, so a reply with
						// 5 districts yields 6 cells with 全城 first.
						AreaModels m_Default = new AreaModels();
						m_Default.setAreaName("全城");
						m_AreaList.add(0,m_Default);
						m_Adapater.ListData = m_AreaList;
					}
					m_GridView.setAdapter(m_Adapater);
					m_GridView.setVisibility(View.VISIBLE);
					layout_TipLoading.setVisibility(View.GONE);
				}
				else
				{
					// An empty or missing list hides the spinner and shows the empty-city tip in
					// place of the grid.
					pb_LoadingArea.setVisibility(View.GONE);
					tv_TipEmptyCity.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(String p_ErrorMsg)
			{
				// A failed request takes the same path as an empty list, but overwrites the tip
				// with a network message.
				pb_LoadingArea.setVisibility(View.GONE);
				tv_TipEmptyCity.setVisibility(View.VISIBLE);
				tv_TipEmptyCity.setText("网络不给力喔~");
			}
		};
		RequestHelper.getInstance(context).requestServiceData("IAreaBaseData.GetAreaDistrictByCityName", m_Map, m_CallBack);
	}

	@Override
	public void setListener() 
	{
		layout_LocationCity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes first, then the city list opens with SELECTCITYTYPE_TYPE_CODE
				// set to 1.
				dismiss();
				Intent m_Intent = new Intent();
				m_Intent.putExtra("SELECTCITYTYPE_TYPE_CODE", 1);
				m_Intent.setClass(context, SelectCitySortListView.class);
				context.startActivity(m_Intent);
			}
		});
	}

	@Override
	public View getView(int position, View convertView)
	{
		if (m_Adapater != null)
		{
			convertView = LayoutInflater.from(App.getContext()).inflate(R.layout.grid_area_item, null);
			TextView tv_Area = (TextView) convertView.findViewById(R.id.tv_Area);
			AreaModels m_AreaModel = (AreaModels) m_Adapater.getItem(position);
			String m_Area = m_AreaModel.getAreaName();
			String m_PreferencesArea = PreferencesHelper.getString(context, "LOCATIONAREA");
			// The cell whose name equals the stored LOCATIONAREA is drawn with the selected
			// background and a red label, marking the current choice.
			if (m_Area.equals(m_PreferencesArea))
			{
				Drawable m_Drawable = context.getResources().getDrawable(R.drawable.bg_textselected);
				tv_Area.setBackgroundDrawable(m_Drawable);
				tv_Area.setTextColor(Color.RED);
			}
			tv_Area.setText(m_Area);
			tv_Area.setClickable(true);
			tv_Area.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					TextView tv_Area = (TextView) v;
					String m_Area = (String) tv_Area.getText();
					String m_CurrentArea = PreferencesHelper.getString(context, "LOCATIONAREA");
					// A district other than the 全城 entry is stored and broadcast only when it
					// differs from the current area; the dialog closes either way.
					if (m_Area != "全城")
					{
						if (!m_Area.equals(m_CurrentArea))
						{
							Drawable m_Drawable = context.getResources().getDrawable(R.drawable.bg_textselected);
							tv_Area.setBackgroundDrawable(m_Drawable);
							tv_Area.setTextColor(Color.RED);
							PreferencesHelper.putString(context, "LOCATIONAREA", m_Area);
							context.sendBroadcast(new Intent("SelectLocationCityBroadcastReceiver"));
						}
						dismiss();
					} 
					else
					{
						// Choosing 全城 clears the stored area to an empty string and broadcasts
						// only if an area was set before.
						if (!m_CurrentArea.equals(""))
						{
							PreferencesHelper.putString(context, "LOCATIONAREA", "");
							context.sendBroadcast(new Intent("SelectLocationCityBroadcastReceiver"));
						}
						dismiss();
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
	}
	
	private static IDialogForResultListener m_IDialogForResultListener;
	public void setDialogForResultListener(IDialogForResultListener p_IDialogForResultListener)
	{
		m_IDialogForResultListener = p_IDialogForResultListener;
	}
	
	/**
	 * Callback type for passing a result back to the dialog's owner, registered through
	 * setDialogForResultListener.
	 */
	public static interface IDialogForResultListener
	{
		public void dialogResult(Object p_Result);
	}
}
