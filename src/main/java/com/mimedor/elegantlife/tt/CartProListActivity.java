/*
 * Lists the goods chosen from the cart, grouped by shop, with a message box for each shop.
 * initView reads the cart ids and product string from the intent, and initData calls loadData,
 * which sends GetCheckCartListToGroup. m_CallBack rebuilds the list with showprolist. Pressing
 * back collects the non-empty shop messages into one string and broadcasts it before leaving.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.ImageHelper;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.BusinessModels;
import com.mimedor.elegantlife.models.ProductModels;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车确认订单商品列表
 */
public class CartProListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Empty when the intent has no "cartidlist" extra; sent as the request's "id".
	 */
	private String cartidlist = "";

	/**
	 * Empty when the intent lacks "producttobuystr"; forwarded unchanged to the server.
	 */
	private String m_producttobuystr = "";

	private LinearLayout ll_cart_prolist,ll_prolist;// 商品列表

	/**
	 * Reassigned for every row in showprolist, so after binding these point only at the last row's
	 * views.
	 */
	private TextView tv_shopname,tv_proname,tv_prospec,tv_propnum;
	
	private TextView tv_proprice;// 价格

	private EditText tv_editmessage;// 留言

	private ImageView iv_itemproimg;// 商品图片

	/**
	 * Stays null until a successful response; onClick walks it to find each shop's message box.
	 */
	private List<BusinessModels> prolist;

	/**
	 * Always two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_cart_pro_list,
				R.layout.title_item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cart_pro_list_main, menu);
		return true;
	}

	@Override
	public void initView() {
		// 返回
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("商品清单");
		ll_cart_prolist = (LinearLayout) findViewById(R.id.ll_cart_prolist);

		Bundle b = getIntent().getExtras();
		cartidlist = b.getString("cartidlist") == null ? "" : b
				.getString("cartidlist");
		m_producttobuystr = b.getString("producttobuystr") == null ? ""
				: b.getString("producttobuystr");
	}

	@Override
	public void initData() {
		loadData();
	}

	/**
	 * 获取购物车商品清单
	 */
	private void loadData() {
		// 判断网络
		if (NetHelper.isNetworkConnected()) {
			// 显示进度条
			DialogHelper.showRoundProcessDialog("", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			// Uses CurrentCustomer's user id, so a customer must be logged in; there is no guest
			// fallback here.
			m_Map.put("customerid",
					String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("id", this.cartidlist);
			m_Map.put("producttobuystr", this.m_producttobuystr);
			// 获取购物车
			RequestHelper.getInstance(this).requestServiceData(
					"IShoppingCartBaseDataApi.GetCheckCartListToGroup", m_Map,
					m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			prolist = p_RequestData
					.getEntityListResult(BusinessModels.class);
			// Cleared first so a reload replaces the rows instead of appending to the old ones.
			ll_cart_prolist.removeAllViews();
			showprolist(prolist);
			DialogHelper.hideRoundProcessDialog();
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			DialogHelper.hideRoundProcessDialog();
		}
	};

	/**
	 * 绑定购物车中的商品
	 * 
	 * @param prolist
	 */
	private void showprolist(List<BusinessModels> prolist) {
		// A null or empty list leaves the container empty.
		if (prolist != null && prolist.size() > 0) {
			for (int i = 0; i < prolist.size(); i++) {
				BusinessModels m_model = prolist.get(i);
				View v = LayoutInflater.from(App.getContext()).inflate(
						R.layout.list_item_cartprolist, null);
				if (v != null) {
					tv_shopname = (TextView) v.findViewById(R.id.tv_itemshopname);
					tv_shopname.setText(m_model.getBusinessName());
					tv_editmessage = (EditText) v.findViewById(R.id.tv_editmessage);
					// Tagging the message box with the shop id lets onClick find it later with
					// findViewWithTag.
					tv_editmessage.setTag(m_model.getBusinessID());
					ll_prolist = (LinearLayout) v.findViewById(R.id.ll_itemprolist);
					// 商品列表
					String m_prolist = m_model.getProductListStr();
					if (m_prolist != null && !m_prolist.equals("")) {
						List<ProductModels> m_productlist;
						try {
							m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
							if (m_productlist != null && m_productlist.size() > 0) {
								for (int j = 0; j < m_productlist.size(); j++) {
									ProductModels m_pro = m_productlist.get(j);
									View v_p = LayoutInflater.from(App.getContext()).inflate(
											R.layout.list_item_cartpro, null);
									if (v_p != null) {
										/** 商品图片 */
										iv_itemproimg = (ImageView) v_p.findViewById(R.id.iv_itemproimg);
										iv_itemproimg.setTag(m_pro.getPicUrl());
										ImageHelper.getInstance().show(iv_itemproimg, m_pro.getPicUrl());
										/** 商品名称 */
										tv_proname = (TextView) v_p.findViewById(R.id.tv_itemproname);
										tv_proname.setText(m_pro.getProductName());
										/** 商品规格 */
										tv_prospec = (TextView) v_p.findViewById(R.id.tv_itemprospec);
										tv_prospec.setText(m_pro.getSkuDetail());
										/** 商品价格 */
										tv_proprice = (TextView) v_p.findViewById(R.id.tv_itemproprice);
										// The price is parsed as a double and formatted, so a
										// price of 12.5 shows as "￥12.50".
										tv_proprice.setText("￥"+ df.format((Double.valueOf(m_pro.getPrice()))).toString());
										/** 商品数量 */
										tv_propnum = (TextView) v_p.findViewById(R.id.tv_itempronum);
										// A quantity of 3 shows as "x 3".
										tv_propnum.setText("x "+String.valueOf(m_pro.getProductNum()));
										ll_prolist.addView(v_p);
									}
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ll_cart_prolist.addView(v);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			String msg = "";
			if (prolist != null && prolist.size() > 0) {
				for (int i = 0; i < prolist.size(); i++) {
					BusinessModels m_model = prolist.get(i);
					// Finds the box by the shop id tag set in showprolist; boxes that are missing
					// or have no text are skipped.
					EditText v_c = (EditText) ll_cart_prolist.findViewWithTag(prolist.get(i).getBusinessID());
					if(v_c!=null && !v_c.getText().toString().equals("")){
						// Each message adds shopId☆text★, so shops 7 "fast" and 9 "gift" give
						// "7☆fast★9☆gift★".
						msg += prolist.get(i).getBusinessID()+"☆"+v_c.getText().toString()+"★";
					}
				}
			}
			if(!msg.equals("")){
				// Drops the trailing ★, giving "7☆fast★9☆gift"; with no messages msg stays empty.
				msg = msg.substring(0, msg.length()-1);
			}
			
			// The broadcast is sent even when msg is empty, so the receiver always gets a "busmsg"
			// value, possibly blank.
			Intent m_Intent = new Intent("BusMsgBroadcastReceiver");
			Bundle m_Bundle = new Bundle();
			m_Bundle.putString("busmsg", msg);
			m_Intent.putExtras(m_Bundle);
			sendBroadcast(m_Intent);
			back();
			break;

		default:
			break;
		}
	}

	/**
	 * Both overrides only forward to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
