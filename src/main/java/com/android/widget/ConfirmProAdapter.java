/*
 * Backs an expandable list in which each group is one business from prolist and its children are
 * the products held in that business's JSON product-list string. getChildrenCount, getChild and
 * getChildView each parse that string afresh, so children always reflect its current value at the
 * cost of one parse per call. Group rows show the business name and pass the business id to
 * CommonFun.showMerchantDetail on click. Child rows show picture, name, SKU detail, price,
 * quantity and shop freight, and pass the product id to CommonFun.showProductDetail. Only the last
 * child of each group shows the bottom section.
 */
package com.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.ImageHelper;
import com.android.components.JsonHelper;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.BusinessModels;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.models.ProductModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class ConfirmProAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<BusinessModels> prolist;
	/**
	 * Always two decimals: 12.5 formats as 12.50 and 3 as 3.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	
	public ConfirmProAdapter(Context context, List<BusinessModels> prolist) {
		super();
		this.context = context;
		this.prolist = prolist;
	}

	@Override
	public int getGroupCount() {
		return prolist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String m_prolist = prolist.get(groupPosition).getProductListStr();
		int size = 0;
		try {
			// A parse failure is only logged and reported as zero children, so a malformed string
			// leaves the group without products instead of stopping the list.
			List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
			size = m_productlist.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return prolist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String m_prolist = prolist.get(groupPosition).getProductListStr();
		Object o = null;
		try {
			List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
			// Returns null when parsing fails; a childPosition outside the parsed list still
			// throws from List.get.
			o = m_productlist.get(childPosition);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids; because hasStableIds returns false, the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHodlerGroup vhodlerGroup;
		if (convertView == null) {
			// The holder is stored in the view's tag so a recycled row skips the findViewById
			// lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_pro_title, null);
			vhodlerGroup = new ViewHodlerGroup();
			vhodlerGroup.tvName = (TextView) convertView.findViewById(R.id.item_confirmpro_group_name);
			convertView.setTag(vhodlerGroup);
		} else {
			vhodlerGroup = (ViewHodlerGroup) convertView.getTag();
		}
		vhodlerGroup.tvName.setText(prolist.get(groupPosition).getBusinessName());
		
		// A new listener is attached on each bind and captures this bind's groupPosition, so a
		// recycled row opens the business it currently shows.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MerchantModels p_MerchantModel = new MerchantModels();
				p_MerchantModel.setId(prolist.get(groupPosition).getBusinessID());
				CommonFun m_CommonFun = new CommonFun();
				// Every group is opened with the same EnumMerchantType constant, passed as its
				// numeric value in string form.
				m_CommonFun.showMerchantDetail(context, p_MerchantModel, String.valueOf(EnumMerchantType.实物商家.toValue()));
			}
		});
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHodlerChild vHodlerChild;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_pro_content, null);
			vHodlerChild = new ViewHodlerChild();

			vHodlerChild.connect_layout = (RelativeLayout) convertView.findViewById(R.id.connect_layout);
			vHodlerChild.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
			vHodlerChild.tv_proname = (TextView) convertView.findViewById(R.id.tv_itemproname);
			vHodlerChild.tv_prospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);
			vHodlerChild.tv_proprice = (TextView) convertView.findViewById(R.id.tv_itemproprice);
			vHodlerChild.tv_propnum = (TextView) convertView.findViewById(R.id.tv_itempronum);
			vHodlerChild.tv_freight = (TextView)convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);
			vHodlerChild.llBottom = (LinearLayout) convertView.findViewById(R.id.confirm_pro_content_bottom);
			vHodlerChild.etBottom = (EditText) convertView.findViewById(R.id.item_confirm_pro_content_et);
			vHodlerChild.etBottom.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
			convertView.setTag(vHodlerChild);
		} else {
			vHodlerChild = (ViewHodlerChild) convertView.getTag();
		}
		try {
			Class<ProductModels> c = ProductModels.class;

			String m_prolist = prolist.get(groupPosition).getProductListStr();

			// Parsed again for each child row, as in getChildrenCount; if an IOException is
			// thrown, none of the setters below run and the row keeps whatever it last showed.
			List<ProductModels> z_productlist = JsonHelper.json2List(c, m_prolist);
			
			// The product is kept on the clickable layout's tag, so the listener reads the product
			// id from whichever row was tapped rather than from captured positions.
			vHodlerChild.connect_layout.setTag(z_productlist.get(childPosition));
			vHodlerChild.connect_layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					MerchantProductModels p_Mode = new MerchantProductModels();
					p_Mode.setId(((ProductModels)v.getTag()).getProductID());
					CommonFun m_CommonFun = new CommonFun();
					m_CommonFun.showProductDetail(context, p_Mode);
				}
			});
			
			// The bottom section appears only under the last product: with three products, only
			// childPosition 2 shows it, and positions 0 and 1 hide it.
			if(childPosition == z_productlist.size()-1)
			{
				vHodlerChild.llBottom.setVisibility(View.VISIBLE);
			}else
			{
				vHodlerChild.llBottom.setVisibility(View.GONE);
			}
			vHodlerChild.iv_itemproimg.setTag(z_productlist.get(childPosition).getPicUrl());
			
			ImageHelper.getInstance().show(vHodlerChild.iv_itemproimg, z_productlist.get(childPosition).getPicUrl());
			vHodlerChild.tv_proname.setText(z_productlist.get(childPosition).getProductName());
			vHodlerChild.tv_prospec.setText(z_productlist.get(childPosition).getSkuDetail());
			double d = z_productlist.get(childPosition).getPrice();
			// A price of 25.5 shows as ￥25.50.
			vHodlerChild.tv_proprice.setText("￥" + df.format(d));
			vHodlerChild.tv_propnum.setText("x " + String.valueOf(z_productlist.get(childPosition).getProductNum()));
			// Every child of a group receives the same group-level freight value, written without
			// the two-decimal format used for the price.
			vHodlerChild.tv_freight.setText(String.valueOf(prolist.get(groupPosition).getShopFreight()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	class ViewHodlerGroup {
		private TextView tvName;
	}

	class ViewHodlerChild {
		private ImageView iv_itemproimg;
		private TextView tv_proname;
		private TextView tv_prospec;
		private TextView tv_proprice;
		private TextView tv_propnum;
		private TextView tv_freight;
		private RelativeLayout connect_layout;
		private LinearLayout llBottom;
		private EditText etBottom;
	}
}
