/*
 * Creates a new delivery address or edits an existing one, depending on the "id" extra read in
 * initView: 0 gives a blank form, and any other value loads that address from the server into the
 * fields. The region picker sends its choice back by broadcast; myReceiver stores it in
 * m_DelveryAddressResult, and save later reads province, city and district from that model. save
 * checks the fields, then posts them together with the default flag, and a successful save sets
 * RESULT_OK and leaves. The receiver is registered at the end of initView and unregistered in
 * onDestroy.
 */
package com.mimedor.elegantlife.tt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.SelectCitySortListView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.DelveryAddressModels;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增或修改收货地址
 *
 */
public class DeliveryAddressAddOrEditActivity extends BaseActivity implements View.OnClickListener {

	/** 全局接收值 */
	private ImageView iv_deldeliveryaddress;
	private EditText et_addoreditdeliveryname;
	private EditText et_addoreditdeliverymobile;
	private TextView tv_addoreditregionaddress;
	private EditText et_addoreditstreetaddress;
	/**
	 * Shows a checked or unchecked drawable that mirrors m_IsDefaultAddress; setIVIsDefaultBg
	 * keeps the two in step.
	 */
	private ImageView iv_isdefaultaddress;

	/** 请求用实体类 */
	private DelveryAddressModels m_DelveryAddressResult;
	/** 请求用变量 */
	private int m_Id;
	/**
	 * Filled from the loaded address in edit mode and flipped by each tap on the icon; it is sent
	 * on save as the text "true" or "false".
	 */
	private boolean m_IsDefaultAddress;
	/**
	 * Each request builds a new map, so parameters from an earlier call never leak into a later
	 * one.
	 */
	private Map<String, String> m_Map;
	/**
	 * Replaced by whichever request was started last (load, save or delete).
	 */
	private HttpCallBack m_HttpCallBack;
	/** 全局变量 */
	private Context m_Context;

	// 广播接收者
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The region picker is expected to send its selection under this key; this model then
			// supplies the province, city and district used by save.
			DelveryAddressModels m_DelveryAddressModel = (DelveryAddressModels) intent
					.getSerializableExtra("SelectDelveryAddress");
			// A broadcast without the extra is ignored, so the earlier region and model stay in
			// place.
			if (m_DelveryAddressModel != null) {
				m_DelveryAddressResult = m_DelveryAddressModel;
				tv_addoreditregionaddress
						.setText(m_DelveryAddressModel.getRegionAddress());
			}
		}
	};

	/** 开放方法区 ============================================================*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_deliveryaddress_add_or_edit, R.layout.title_item);
	}

	@Override
	public void initView() {
		m_Context = this;

		et_addoreditdeliveryname = (EditText) findViewById(R.id.et_addoreditdeliveryname);
		et_addoreditdeliverymobile = (EditText) findViewById(R.id.et_addoreditdeliverymobile);
		et_addoreditstreetaddress = (EditText) findViewById(R.id.et_addoreditstreetaddress);
		tv_addoreditregionaddress = (TextView) findViewById(R.id.tv_addoreditregionaddress);
		iv_isdefaultaddress = (ImageView) findViewById(R.id.iv_isdefaultaddress);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_saveaddress).setOnClickListener(this);
		iv_deldeliveryaddress = (ImageView) findViewById(R.id.iv_deldeliveryaddress);
		iv_deldeliveryaddress.setOnClickListener(this);
		
		findViewById(R.id.iv_isdefaultaddress).setOnClickListener(this);
		findViewById(R.id.rtlt_addoreditregionaddress).setOnClickListener(this);
		
		// 0 means add mode; for example, an extra of 42 loads, saves and deletes the address with
		// id 42.
		m_Id = getIntent().getIntExtra("id", 0);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (m_Id == 0) {
			tv_title.setText("新增收货地址");
			iv_deldeliveryaddress.setVisibility(View.GONE);
		} else {
			tv_title.setText("修改收货地址");
			// Fills every field from the returned model and syncs the default icon; the progress
			// dialog is hidden on both success and failure.
			m_HttpCallBack = new HttpCallBack() {
				@Override
				public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
					DelveryAddressModels m_Model = p_RequestData.getEntityResult(DelveryAddressModels.class);
					if (m_Model != null) {
						m_DelveryAddressResult = m_Model;
						et_addoreditdeliveryname.setText(m_Model.getReceiveName());
						et_addoreditdeliverymobile.setText(m_Model.getMobile());
						et_addoreditstreetaddress.setText(m_Model.getStreetAddress());
						tv_addoreditregionaddress.setText(m_Model.getRegionAddress());
						m_IsDefaultAddress = m_Model.getIsDefault();
						setIVIsDefaultBg();
					}
					DialogHelper.hideRoundProcessDialog();
				}

				@Override
				public void onFailure(String p_ErrorMsg) {
					DialogHelper.hideRoundProcessDialog();
				}
			};
			// The dialog stays up until one of the callbacks above hides it.
			DialogHelper.showRoundProcessDialog("", false, this, true);
			m_Map = new HashMap<String, String>();
			m_Map.put("id", String.valueOf(m_Id));
			RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.GetCustomerReceiveAddressById", m_Map, m_HttpCallBack);
		}
		
		// Registered in both modes, because the region can be changed while editing too.
		registerReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.rtlt_addoreditregionaddress:
			Intent m_Intent = new Intent();
			// The result does not come back through onActivityResult; the picker answers with the
			// broadcast handled by myReceiver.
			m_Intent.putExtra("SELECTCITYTYPE_TYPE_CODE", 2);
			m_Intent.setClass(this, SelectCitySortListView.class);
			startActivity(m_Intent);
			break;
		case R.id.iv_isdefaultaddress:
			// The flag changes only on this screen; the server sees it only when the address is
			// saved.
			m_IsDefaultAddress = !m_IsDefaultAddress;
			setIVIsDefaultBg();
			break;
		case R.id.btn_saveaddress:
			save();
			break;
		case R.id.iv_deldeliveryaddress:
			deleliveryAddress();
			break;
		}
	}

	/** 私有方法区 ============================================================== */

	private void save() {
		String m_DeliveryName = et_addoreditdeliveryname.getText().toString();
		// Fields are checked in screen order, and the first empty one shows a toast and stops the
		// save. Only exactly empty text fails, because nothing is trimmed.
		if (m_DeliveryName.equals("")) {
			ToastHelper.showToast("请填写收货人");
			return;
		}
		String m_Mobile = et_addoreditdeliverymobile.getText().toString();
		if (m_Mobile.equals("")) {
			ToastHelper.showToast("请填写手机号码");
			return;
		}
		// The displayed region text is checked in place of the model, since the load callback and
		// the broadcast always set both together.
		if (tv_addoreditregionaddress.getText().toString().equals("")) {
			ToastHelper.showToast("请填写所选地区");
			return;
		}
		String m_StressAddress = et_addoreditstreetaddress.getText().toString();
		if (m_StressAddress.equals("")) {
			ToastHelper.showToast("请填写详细地址");
			return;
		}
		// A fixed postcode is sent, since the form has no postcode field.
		String m_PostCode = "000000";
		m_Map = new HashMap<String, String>();
		m_HttpCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
				ToastHelper.showToast("保存成功");
				DialogHelper.hideRoundProcessDialog();
				// RESULT_OK is set before back() so that a caller waiting for a result sees the
				// save.
				setResult(RESULT_OK);
				back();
			}

			@Override
			public void onFailure(String p_ErrorMsg) {
				DialogHelper.hideRoundProcessDialog();
			}
		};
		
		// In add mode this sends "0", so one API call covers both new and existing addresses.
		m_Map.put("id", String.valueOf(m_Id));
		// Requires a logged-in customer in CustomerHelper.CurrentCustomer.
		m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
		m_Map.put("receivename", m_DeliveryName);
		m_Map.put("mobile", m_Mobile);
		m_Map.put("province", String.valueOf(m_DelveryAddressResult.getProvince()));
		m_Map.put("city", String.valueOf(m_DelveryAddressResult.getCity()));
		m_Map.put("district", String.valueOf(m_DelveryAddressResult.getDistrict()));
		m_Map.put("address", m_StressAddress);
		m_Map.put("postcode", m_PostCode);
		// String.valueOf(boolean) produces "true" or "false".
		m_Map.put("isdefault", String.valueOf(m_IsDefaultAddress));
		DialogHelper.showRoundProcessDialog("", false, this, false);
		RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.SaveCustomerReceiveAddressApi", m_Map, m_HttpCallBack);
	}
	
	/**
	 * 删除收货地址
	 */
	private void deleliveryAddress() {
		// The delete icon is hidden in add mode, so this dialog is only reachable when m_Id refers
		// to a stored address.
		AlertDialog.Builder m_Builder = new AlertDialog.Builder(this);
		m_Builder.setTitle("提示信息").setMessage("确定删除当前地址吗？");
		m_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int which) {
				m_HttpCallBack = new HttpCallBack() {
					@Override
					public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
						ToastHelper.showToast("删除成功");
						DialogHelper.hideRoundProcessDialog();
						back();
					}
					@Override
					public void onFailure(String p_ErrorMsg) {
						DialogHelper.hideRoundProcessDialog();
					}
				};
				
				// m_Context is used because inside this listener "this" is the dialog listener,
				// not the activity.
				DialogHelper.showRoundProcessDialog("", false, m_Context, false);
				m_Map = new HashMap<String, String>();
				m_Map.put("id", String.valueOf(m_Id));
				RequestHelper.getInstance(m_Context).requestServiceData("ICustomerBaseDataApi.DeleteCustomerReceiveAddress", m_Map, m_HttpCallBack);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			// Cancel does nothing beyond the dialog closing itself.
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).show();
	}
	
	/**
	 * Chooses the checked or unchecked drawable from m_IsDefaultAddress; it must be called after
	 * every change to the flag.
	 */
	private void setIVIsDefaultBg() {
		Drawable m_Drawable = null;
		if (m_IsDefaultAddress) {
			m_Drawable = getResources().getDrawable(R.drawable.ic_checked);
		} else {
			m_Drawable = getResources().getDrawable(R.drawable.ic_choose_nocheck);
		}
		iv_isdefaultaddress.setBackgroundDrawable(m_Drawable);
	}
	
	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter m_Filter = new IntentFilter();
		// This action string must match exactly the one the region picker broadcasts with.
		m_Filter.addAction("SelectDelideryAddressBroadcastReceiver");
		registerNotExportedReceiver(myReceiver, m_Filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; it is paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances registerReceiver in initView, which runs once per activity instance.
		unregisterReceiver(myReceiver);
	}

}
