/*
 * Binds a list of merchant service models to list rows, one row per model, and reuses row views
 * through a holder kept in each view's tag. Each row shows the service image loaded through
 * ImageHelper, then the name, introduction, current price, struck-through original price and sales
 * count. It also shows a distance, which is left blank when above 50.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.components.ImageHelper;
import com.android.components.StringHelper;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.tt.R;

import java.util.List;

/**
 * 类描述：店铺服务列表
 */
public class MerchantServiceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<MerchantServiceModels> m_List;

	public MerchantServiceAdapter(Context mContext, List<MerchantServiceModels> models) {
		this.context = mContext;
		this.m_List = models;

	}

	@Override
	public int getCount() {
		return m_List.size();
	}

	@Override
	public Object getItem(int position) {
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewHolder;
		// A fresh row is inflated and its child views are looked up once. A recycled row takes the
		// holder from its tag instead of repeating the findViewById calls.
		if (convertView == null) {
			viewHolder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_index_service, null);
			viewHolder.iv_servicetimage = (RoundedCornerImageView) convertView.findViewById(R.id.iv_servicetimage);
			viewHolder.tv_servicename = (TextView) convertView.findViewById(R.id.tv_servicename);
			viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			viewHolder.tv_servicedetaildesc = (TextView) convertView.findViewById(R.id.tv_servicedetaildesc);
			viewHolder.tv_servicecurrentprice = (TextView) convertView.findViewById(R.id.tv_servicecurrentprice);
			viewHolder.tv_serviceprice = (TextView) convertView.findViewById(R.id.tv_serviceprice);
			viewHolder.tv_servicsales = (TextView) convertView.findViewById(R.id.tv_servicsales);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) convertView.getTag();
		}

		MerchantServiceModels m_Model = (MerchantServiceModels) getItem(position);

		if (m_Model != null) {
			String m_ImageUrl = m_Model.getServicePic();
			if (!StringHelper.isEmpty(m_ImageUrl)) {
				viewHolder.iv_servicetimage.setTag(m_ImageUrl);
				// A false result from show puts the loading placeholder drawable in the image
				// view.
				if (!ImageHelper.getInstance().show(viewHolder.iv_servicetimage, m_ImageUrl)) {
					viewHolder.iv_servicetimage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_loading_400_400));
				}
				ImageHelper.getInstance().show(viewHolder.iv_servicetimage, m_ImageUrl);

			}
		}

		// String concatenation turns a null value into the text "null" rather than passing null to
		// setText.
		viewHolder.tv_servicename.setText(m_Model.getServiceName() + "");
		viewHolder.tv_servicedetaildesc.setText(m_Model.getServiceIntroduction() + "");
		viewHolder.tv_servicecurrentprice.setText("¥ " + m_Model.getCurrentPrice());
		viewHolder.tv_serviceprice.setText("¥ " + m_Model.getOriginalPrice());
		// setFlags replaces all paint flags on each bind, keeping anti-aliasing alongside the
		// strike-through.
		viewHolder.tv_serviceprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 添加删除线
		viewHolder.tv_servicsales.setText("已售：" + m_Model.getSalesCount() + "件");
		
		// Formats with two decimals in the default locale, for example 3.456 becomes "3.46", so
		// the row reads "3.46 km".
		String db_range = String.format("%.2f", m_Model.getRange());
		// The negated test lets NaN through as well as values up to 50. Larger ranges clear
		// tv_location.
		if (!(m_Model.getRange() > 50)) {
			viewHolder.tv_location.setText(db_range+ " km");
		} else {
			viewHolder.tv_location.setText("");
		}
		

		return convertView;
	}

	/**
	 * Caches one row's child views; it is attached to the row with setTag when the row is first
	 * inflated.
	 */
	private static class viewHolder {

		RoundedCornerImageView iv_servicetimage;
		TextView tv_servicename;
		TextView tv_location;
		TextView tv_servicedetaildesc;
		TextView tv_servicecurrentprice;
		TextView tv_serviceprice;
		TextView tv_servicsales;

	}

}
