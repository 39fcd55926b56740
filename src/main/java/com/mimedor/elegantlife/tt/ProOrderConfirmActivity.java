/*
 * Shows an order confirmation screen for cart or direct-purchase products, lets the user pick a
 * delivery address and submits the order. initView reads the cart ids and product string from the
 * launching intent and registers an address broadcast receiver. initData loads the customer's
 * addresses; that callback fills the address fields and then calls loadData. loadData fetches the
 * products grouped by shop, and its callback fills the list, computes totals and the order
 * description, and flags overseas products. The pay button checks the address (and identity data
 * for overseas orders), sends SaveMoreOrder, and on success opens ProOrderPayActivity with the
 * order number and amount.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.IDCardHelper;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.ConfirmProAdapter;
import com.android.widget.MyExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.BusinessModels;
import com.mimedor.elegantlife.models.DelveryAddressModels;
import com.mimedor.elegantlife.models.ListDataModels;
import com.mimedor.elegantlife.models.ProductModels;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ProOrderConfirmActivity
 */

public class ProOrderConfirmActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Cart ids from the launching intent, sent unchanged as "id" in loadData and in both save
	 * requests.
	 */
	private String cartidlist = "";
	private TextView tv_ordertotalamount;
	private TextView tv_totalkdamount;
	private TextView tv_editdistrict;
	private TextView tv_editaddress;
	private Button btn_progopay;
	/**
	 * Formats amounts with two decimals, e.g. 12.5 becomes "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private String m_leavemessage = "";
	/**
	 * Stays 0 until an address is loaded or picked; it is sent as the receive address id in cart
	 * and save requests.
	 */
	private int m_addressid = 0;
	/**
	 * The pay button refuses to submit while this is 0, so it acts as the "address chosen" flag.
	 */
	private int m_districtid = 0;
	// 待购买产品信息
	private String m_producttobuystr = "";
	private LinearLayout llyt_detailaddress;
	private TextView tv_detailname;
	private TextView tv_detailmobile;
	private TextView tv_detailaddress;

	/**
	 * Set true just before a save request and reset on no network, success and failure, so
	 * repeated taps during a request send no second order.
	 */
	private boolean m_IsSumit;
	private List<BusinessModels> prolist;
	private ConfirmProAdapter cpadapter;
	private MyExpandableListView melv;
	/**
	 * Product names joined by commas, passed to the pay screen as "orderdesc".
	 */
	private String m_orderdesc = "";
	/**
	 * Set true by the cart callback when any product reports isAbroad; it switches the pay button
	 * to the identity-checked submit path.
	 */
	private boolean isOverseas; // 本次订单是否包含海卖商品
	private LinearLayout overseas_tips_layout;
	private EditText tv_name;
	private EditText tv_idcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_confirm_pro_order, R.layout.title_item);
	}

	@Override
	public void initView() {
		context = this;
		setTitle("确认订单");
		Bundle b = getIntent().getExtras();
		// A missing extra becomes an empty string, so the value can go into request maps as is.
		cartidlist = b.getString("cartidlist") == null ? "" : b.getString("cartidlist");
		m_producttobuystr = b.getString("producttobuystr") == null ? "" : b.getString("producttobuystr");
		tv_ordertotalamount = (TextView) findViewById(R.id.tv_ordertotalamount);
		tv_totalkdamount = (TextView) findViewById(R.id.tv_totalkdamount);
		tv_editdistrict = (TextView) findViewById(R.id.tv_editdistrict);
		tv_editaddress = (TextView) findViewById(R.id.tv_editaddress);
		btn_progopay = (Button) findViewById(R.id.btn_progopay);
		// Registered before any data loads, so an address picked in ModifyDeliveryAddressActivity
		// reaches this screen.
		registerReceiver();
		llyt_detailaddress = (LinearLayout) findViewById(R.id.llyt_detailaddress);
		tv_detailname = (TextView) findViewById(R.id.tv_detailname);
		tv_detailmobile = (TextView) findViewById(R.id.tv_detailmobile);
		tv_detailaddress = (TextView) findViewById(R.id.tv_detailaddress);
		overseas_tips_layout = (LinearLayout) findViewById(R.id.overseas_tips_layout);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_idcard = (EditText) findViewById(R.id.tv_idcard);

		prolist = new ArrayList<BusinessModels>();
		cpadapter = new ConfirmProAdapter(context, prolist);
		melv = (MyExpandableListView) findViewById(R.id.confirm_pro_lv);
		melv.setGroupIndicator(null);
		melv.setAdapter(cpadapter);
		// prolist is still empty here; groups are expanded again in m_CallBack once data arrives.
		for (int i = 0; i < cpadapter.getGroupCount(); i++) {
			melv.expandGroup(i);
		}

		melv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so shop groups cannot be collapsed.
				return true;
			}
		});
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rtlt_editaddress).setOnClickListener(this);
		btn_progopay.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Only the address is requested here; loadData runs from the address callback so the cart
		// request carries the chosen m_addressid.
		loadDefaultAddress();
	}

	private void loadDefaultAddress() {
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("pageindex", "1");
			// Only the first page of two addresses is fetched; the default is chosen among these.
			m_Map.put("pagesize", "2");
			RequestHelper.getInstance(this).requestServiceData(
					"ICustomerBaseDataApi.GetCustomerReceiveAddressList", m_Map,
					m_CallBack_address);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack m_CallBack_address = new HttpCallBack() {

		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			DialogHelper.hideRoundProcessDialog();
			ListDataModels m_DataResult = p_RequestData.getEntityResult(ListDataModels.class);
			if (m_DataResult != null) {
				int m_TotalCount = m_DataResult.getTotalCount();
				List<DelveryAddressModels> m_List = null;
				if (m_TotalCount > 0 && m_DataResult.getDataResult() != null) {
					m_List = p_RequestData.getEntityListResult(DelveryAddressModels.class,
							m_DataResult.getDataResult());
				}
				if (m_List != null) {
					// Starts with the first address and takes the last one flagged default, e.g.
					// [A, B(default)] gives B; with no default, A is used.
					DelveryAddressModels a_model = m_List.get(0);
					for (DelveryAddressModels model : m_List) {
						if (model.getIsDefault()) {
							a_model = model;
						}
					}

					llyt_detailaddress.setVisibility(View.VISIBLE);
					tv_editaddress.setVisibility(View.GONE);
					tv_detailname.setText(a_model.getReceiveName());
					tv_detailmobile.setText(a_model.getMobile());
					tv_detailaddress.setText(a_model.getRegionAddress() + a_model.getStreetAddress());
					// The district id is shown as text in tv_editdistrict.
					tv_editdistrict.setText(String.valueOf(a_model.getDistrict()));
					m_addressid = a_model.getID();
					m_districtid = a_model.getDistrict();
				} else {
					ToastHelper.showToast("请设置收货信息!");
				}
				// Called whether or not an address was found; with none, m_addressid stays 0 in
				// the cart request.
				loadData();
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			DialogHelper.hideRoundProcessDialog();
		}
	};

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The cart is reloaded only when the address id changes, but the displayed receiver,
			// mobile, address and district are always replaced.
			if (intent.getAction().equals("ReceiveAddressBroadcastReceiver")) {
				int district = intent.getExtras().getInt("district");
				if (m_addressid != intent.getExtras().getInt("addressid")) {
					m_addressid = intent.getExtras().getInt("addressid");
					loadData();
				}
				llyt_detailaddress.setVisibility(View.VISIBLE);
				tv_editaddress.setVisibility(View.GONE);
				tv_detailname.setText(intent.getExtras().getString("receivename"));
				tv_detailmobile.setText(intent.getExtras().getString("receivemobile"));
				tv_detailaddress.setText(intent.getExtras().getString("receiveaddress"));
				tv_editdistrict.setText(String.valueOf(district));
				m_districtid = district;
			}
		}
	};

	private void registerReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		m_Filter.addAction("ReceiveAddressBroadcastReceiver");
		// Not exported from API 33, so only this app's address list can set the delivery address.
		registerNotExportedReceiver(myReceiver, m_Filter);
	}

	private void unRegisterReceiver() {
		// Paired with registerReceiver in initView; called from onDestroy.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	private void saveProOrder() {
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("正在提交订单", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("id", cartidlist);
			m_Map.put("receiveaddressid", String.valueOf(m_addressid));
			// The express id is always sent as "1".
			m_Map.put("expressid", String.valueOf("1"));
			m_Map.put("leavemessage", m_leavemessage);
			m_Map.put("producttobuystr", m_producttobuystr);
			RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.SaveMoreOrder", m_Map,
					m_CallBack_saveorder);
		} else {
			ToastHelper.showNetErrorToast();
			m_IsSumit = false;
		}
	}

	/**
	 * Same request as saveProOrder plus the real name and ID card number required for orders with
	 * overseas products.
	 */
	private void saveOverseasProOrder(String IdentityCardName, String IdentityCardNumber) {
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("正在提交订单", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("id", cartidlist);
			m_Map.put("receiveaddressid", String.valueOf(m_addressid));
			m_Map.put("expressid", String.valueOf("1"));
			m_Map.put("leavemessage", m_leavemessage);
			m_Map.put("producttobuystr", m_producttobuystr);
			m_Map.put("IdentityCardName", IdentityCardName);
			m_Map.put("IdentityCardNumber", IdentityCardNumber);
			RequestHelper.getInstance(this).requestServiceData("IOrderBaseDataApi.SaveMoreOrder", m_Map,
					m_CallBack_saveorder);
		} else {
			ToastHelper.showNetErrorToast();
			m_IsSumit = false;
		}
	}

	private HttpCallBack m_CallBack_saveorder = new HttpCallBack() {

		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			String m_OrderNo = p_RequestData.getValue("Result");
			// A Result of "-999" means the order was refused; the server message is shown instead
			// of opening the pay screen.
			if (!m_OrderNo.equals("-999")) {
				Bundle m_Bundle = new Bundle();
				// The order number gets a "_3" suffix before it is handed to the pay screen.
				m_Bundle.putString("orderno", m_OrderNo + "_3");
				m_Bundle.putString("orderdesc", m_orderdesc);
				// Strips the currency sign from the displayed total, so the pay screen receives
				// e.g. "160.00".
				m_Bundle.putString("ordertotalamount", tv_ordertotalamount.getText().toString().replace("￥", ""));
				m_Bundle.putBoolean("isGetTotalAmount", true);
				Intent m_Intent = new Intent(ProOrderConfirmActivity.this, ProOrderPayActivity.class);
				m_Intent.putExtras(m_Bundle);
				startActivity(m_Intent, true);
			} else {
				ToastHelper.showToast(p_RequestData.getMessage());
			}
			m_IsSumit = false;
			DialogHelper.hideRoundProcessDialog();
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			m_IsSumit = false;
			DialogHelper.hideRoundProcessDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.rtlt_editaddress:
			Intent m_Intent = new Intent(this, ModifyDeliveryAddressActivity.class);
			startActivity(m_Intent, false);
			break;
		case R.id.btn_progopay:

			// Zero means neither the address callback nor the receiver has set a district.
			if (m_districtid == 0) {
				ToastHelper.showToast("请填写收货人信息");
				break;
			}

			// Checks run in order: name present, ID number present, ID number passes
			// IDCardHelper.verify; the first failure shows its toast and nothing is sent.
			if (isOverseas) {
				if (tv_name.getText().toString().trim().isEmpty()) {
					ToastHelper.showToast("订单包含海外商品\n请填写真实姓名");
				} else if (tv_idcard.getText().toString().trim().isEmpty()) {
					ToastHelper.showToast("订单包含海外商品\n请填写与真实姓名对应的身份证号");
				} else if (!new IDCardHelper().verify(tv_idcard.getText().toString().trim())) {
					ToastHelper.showToast("您输入的身份证号码不合法");
				} else if (!m_IsSumit) {
					m_IsSumit = true;
					saveOverseasProOrder(tv_name.getText().toString().trim(), tv_idcard.getText().toString().trim());
				}
			} else {
				if (!m_IsSumit) {
					m_IsSumit = true;
					saveProOrder();
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("id", cartidlist);
			m_Map.put("ReceiveAddressID", String.valueOf(m_addressid));
			m_Map.put("producttobuystr", m_producttobuystr);
			RequestHelper.getInstance(this).requestServiceData("IShoppingCartBaseDataApi.GetCheckCartListToGroup",
					m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {

		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// Clears and refills the same list instance the adapter holds, so notifyDataSetChanged
			// shows the new data.
			prolist.clear();
			prolist.addAll(p_RequestData.getEntityListResult(BusinessModels.class));
			cpadapter.notifyDataSetChanged();

			for (int i = 0; i < cpadapter.getGroupCount(); i++) {
				melv.expandGroup(i);
			}

			// rebuilt on every reload so product names are not appended twice
			m_orderdesc = "";
			double totalamount = 0;
			double freight = 0;
			try {
				// For each shop group the product JSON is parsed to collect names and detect
				// abroad products, and the shop's product total and freight are summed.
				for (int i = 0; i < prolist.size(); i++) {
					String m_prolist = prolist.get(i).getProductListStr();
					List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
					for (ProductModels models : m_productlist) {
						m_orderdesc += models.getProductName() + ",";
						if (models.isAbroad()) {
							overseas_tips_layout.setVisibility(View.VISIBLE);
							isOverseas = true;
						}
					}
					totalamount += prolist.get(i).getShopProductTotal();
					freight += prolist.get(i).getShopFreight();
				}
				// Freight is added once after the loop, e.g. shops of 100 and 50 with freight 10
				// and 0 show "￥160.00" and "(含运费：￥10.00)".
				totalamount += freight;
				tv_ordertotalamount.setText("￥" + df.format(totalamount));
				tv_totalkdamount.setText("(含运费：￥" + df.format(freight) + ")");
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!StringHelper.isEmpty(m_orderdesc)) {
				// Drops the trailing comma, e.g. "A,B," becomes "A,B".
				m_orderdesc = m_orderdesc.substring(0, m_orderdesc.length() - 1);
			}
			DialogHelper.hideRoundProcessDialog();
		}

		public void onFailure(String p_ErrorMsg) {
			DialogHelper.hideRoundProcessDialog();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the address receiver that initView registered.
		unRegisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called as a pair for each
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
