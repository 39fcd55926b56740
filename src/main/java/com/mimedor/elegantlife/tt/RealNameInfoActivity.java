/*
 * Lets a customer view and edit real-name details: the profile is fetched by id when the screen
 * opens and shown in the form, and the save button checks the fields in order and posts them to an
 * update API. Sex and education are picked from a wheel inside a confirm dialog. loadWheel and the
 * fling listener keep curKey and curValue on the row now shown, and the dialog's confirm handler
 * copies them to the form. Birthday comes from a date picker in the same kind of dialog. The city
 * is chosen in a separate screen whose result arrives by broadcast and fills the region ids.
 */
package com.mimedor.elegantlife.tt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.ConfirmDialog;
import com.android.widget.DatePicker;
import com.android.widget.SelectCitySortListView;
import com.android.widget.TosGallery;
import com.android.widget.WheelTextAdapter;
import com.android.widget.WheelView;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.models.DelveryAddressModels;
import com.mimedor.elegantlife.models.WheelTextInfoModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNameInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order matters: index 0 stands for sex code 2 and index 1 for code 1, and loadWheel picks the
	 * starting row by that mapping.
	 */
	private static final String[] SEX_NAME = { "男", "女" };
	/**
	 * Order matters: a row's position plus one is the education code saved, and loadWheel matches
	 * the loaded education name against these exact strings.
	 */
	private static final String[] RECORD_NAME = { "博士或博士后", "硕士研究生", "本科", "大专",
			"高中", "初中" };
	/**
	 * Guard against a repeated save: Save sets it before sending and clears it only when there is
	 * no network or when it is called while the flag is set.
	 */
	private boolean isClick = false;
	private String customerid;
	TextView tv_editsex, tv_editrecord, tv_editbirthday;
	EditText et_editrealname,tv_editemail,tv_editidcard,tv_editcity,tv_editgraduate,tv_editjob;
	/**
	 * curKey and curValue hold the wheel row now shown: loadWheel presets them, the fling listener
	 * updates them, and the confirm handlers read and then reset them.
	 */
	private int curKey;
	private String curValue;
	/**
	 * Education code sent on save; it stays 0 until a value is loaded or picked.
	 */
	private int _curKey = 0;
	private CustomerModels customer;
	/**
	 * Region ids sent on save; they stay 0 unless the city-picker broadcast arrives.
	 */
	private int province =0 ;
	private int city =0;
	private int district = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_real_name_info,
				R.layout.title_item);
	}

	@Override
	public void initView() {
		// A logged-in user is loaded and saved by numeric user id; otherwise the guid from the
		// local settings table serves as the id.
		customerid = CustomerHelper.isLogin() ? String
				.valueOf(CustomerHelper.CurrentCustomer.getUserId())
				: SqliteHelper.getInstance(this).getCustomerSetInfo()
						.getGuid();
		((TextView) findViewById(R.id.tv_title)).setText("填写实名信息");
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv_titlerightcustomop = (TextView) findViewById(R.id.tv_titlerightcustomop);
		tv_titlerightcustomop.setText("保存");
		tv_titlerightcustomop.setVisibility(View.VISIBLE);
		tv_titlerightcustomop.setOnClickListener(this);
		
		tv_editsex = (TextView) findViewById(R.id.tv_editsex);
		tv_editsex.setOnClickListener(this);
		tv_editrecord = (TextView) findViewById(R.id.tv_editrecord);
		tv_editrecord.setOnClickListener(this);
		tv_editbirthday = (TextView) findViewById(R.id.tv_editbirthday);
		tv_editbirthday.setOnClickListener(this);
		
		et_editrealname = (EditText) findViewById(R.id.et_editrealname);
		tv_editemail = (EditText) findViewById(R.id.tv_editemail);
		tv_editidcard= (EditText) findViewById(R.id.tv_editidcard);
		tv_editcity= (EditText) findViewById(R.id.tv_editcity);
		// Tapping the city field opens the city picker; typed text alone never sets the region
		// ids.
		tv_editcity.setOnClickListener(this);
		tv_editgraduate= (EditText) findViewById(R.id.tv_editgraduate);
		tv_editjob= (EditText) findViewById(R.id.tv_editjob);
		
		// Registered here so the city picker's result can reach this screen; onDestroy unregisters
		// it.
		registerReceiver();
	}

	@Override
	public void initData() {
		HttpCallBack callBack = new HttpCallBack() {

			@Override
			public void onSuccess(RequestDataBaseAnalysis reuqestData) {
				// A missing entity leaves the form blank but still hides the progress dialog.
				customer = reuqestData
						.getEntityResult(CustomerModels.class);
				if (customer != null) {
					et_editrealname.setText(customer.getRealName());
					// Code 2 is shown as 男 and any other code as 女, the inverse of how Save
					// encodes it.
					tv_editsex.setText(customer.getSex()==2?"男":"女");
					tv_editemail.setText(customer.getEmail());
					tv_editidcard.setText(customer.getIDNumber());
					tv_editbirthday.setText(customer.getBornDate());
					tv_editcity.setText(customer.getCurrentAddress());
					tv_editrecord.setText(customer.getEductionName());
					// For example, "本科" sits at position 2, so the stored code is 3.
					_curKey = Arrays.asList(RECORD_NAME).indexOf(customer.getEductionName()) + 1;
					tv_editgraduate.setText(customer.getGraduated());
					tv_editjob.setText(customer.getOccupation());
				}
				DialogHelper.hideRoundProcessDialog();
			}

			@Override
			public void onFailure(String message) {
				DialogHelper.hideRoundProcessDialog();
			}
		};
		// Shown before the request and hidden in both callbacks.
		DialogHelper.showRoundProcessDialog("", false, this, true);
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", customerid);
		RequestHelper.getInstance(RealNameInfoActivity.this)
				.requestServiceData("ICustomerBaseDataApi.GetCustomerByID",
						param, callBack);
	}

	@Override
	public void onClick(View view) {
		// A fresh dialog is built on every click, even for cases that never show it.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		switch (view.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.tv_editsex:
			// loadWheel must run first: it builds the wheel_record view handed to the dialog and
			// presets curValue to the customer's current sex.
			loadWheel(SEX_NAME);
			confirmDialog.setOperatorText("取消", "确定", wheel_record);
			confirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {

				@Override
				public void sure() {
					// Only a non-empty selection overwrites the field; curValue is then cleared,
					// so the next dialog starts from what loadWheel sets.
					if (curValue != "" && curValue != null) {
						tv_editsex.setText(curValue);
					}
					curValue = "";
					confirmDialog.dismiss();
				}

				@Override
				public void cancel() {
				}
			});
			confirmDialog.show();
			break;
		case R.id.tv_editbirthday:
			// The DatePicker contains a TextView with id sel_date that carries the chosen date;
			// confirm copies its text as is.
			confirmDialog.setOperatorText("取消", "确定", new DatePicker(this));
			confirmDialog
					.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {

						@Override
						public void sure() {
							TextView sel_date = (TextView) confirmDialog
									.findViewById(R.id.sel_date);
							tv_editbirthday.setText(sel_date.getText());
							confirmDialog.dismiss();
						}

						@Override
						public void cancel() {
						}
					});
			confirmDialog.show();
			break;
		case R.id.tv_editcity:
			 Intent intent = new Intent(); 
			 // Type code 2 is passed to the picker; the chosen region comes back through
			 // myReceiver, not as an activity result.
			 intent.putExtra("SELECTCITYTYPE_TYPE_CODE", 2); 
			 intent.setClass(this, SelectCitySortListView.class);
           startActivity(intent);
			break;
		case R.id.tv_editrecord:
			loadWheel(RECORD_NAME);
			confirmDialog.setOperatorText("取消", "确定", wheel_record);
			confirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {

				@Override
				public void sure() {
					if (curValue != "" && curValue != null) {
						// Wheel rows are zero-based, so the saved code is the row plus one.
						_curKey = curKey + 1;
						tv_editrecord.setText(curValue);
					}
					curKey = 0;
					curValue = "";
					confirmDialog.dismiss();
				}

				@Override
				public void cancel() {
				}
			});
			confirmDialog.show();
			break;
		case R.id.tv_titlerightcustomop:
			// Checks run in this order and stop at the first failure with a toast: name, id
			// number, sex, email, city. Birthday, education, school and job are optional.
			String realname = et_editrealname.getText().toString().trim();
			if (realname.equals("")) {
				ToastHelper.showToast("请填写真实姓名");
				return;
			}
			// Length is counted in chars after trimming, so 16 Chinese characters pass and 17
			// fail.
			if (realname.length() > 16) {
				ToastHelper.showToast("用户名不能大于16个字符");
				return;
			}
			// Only the first character is checked: it must be a Latin letter or fall in the range
			// 一 to U+9FA5. The rest may be anything, so "A1" passes and "1A" fails.
			Pattern p = Pattern.compile("^[a-zA-Z一-\u9fa5].*");
			Matcher m = p.matcher(realname);
			if (!m.matches()) {
				ToastHelper.showToast("用户名输入不正确");
				return;
			}
			if(tv_editidcard.getText().toString().trim().equals("")){
				ToastHelper.showToast("请填写身份证号");
				return;
			}
			if(!StringHelper.isIdNumber(tv_editidcard.getText().toString())){
				ToastHelper.showToast("身份证号码格式不正确");
				return;
			}
			if( tv_editsex.getText().toString().trim().equals("")){
				ToastHelper.showToast("请填写性别");
				return;
			}
			if(tv_editemail.getText().toString().trim().equals("")){
				ToastHelper.showToast("请填写邮箱");
				return;
			}
			if(!StringHelper.isEmail(tv_editemail.getText().toString().trim())){
				ToastHelper.showToast("邮箱格式不正确");
				return;
			}
			if(tv_editcity.getText().toString().trim().equals("")){
				ToastHelper.showToast("请填写现居城市");
				return;
			}
			Save();
			break;
		}
	}

	private void Save() {
		// The first call sends the request and sets isClick. A call made while it is set sends
		// nothing and only clears it, so the call after that can send again.
		if (!isClick) {
			isClick = true;
			if (NetHelper.isNetworkConnected()) {
				DialogHelper.showRoundProcessDialog("", false,
						RealNameInfoActivity.this, false);
				HttpCallBack callBack = new HttpCallBack() {

					@Override
					public void onSuccess(RequestDataBaseAnalysis reuqestData) {
						DialogHelper.hideRoundProcessDialog();
						ToastHelper.showToast("保存成功");
						back();
					}

					@Override
					public void onFailure(String message) {
						// Only the dialog is hidden here; isClick is left as it is.
						DialogHelper.hideRoundProcessDialog();
					}
				};
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", customerid);
				// Inverse of the mapping in initData: 男 is sent as 2 and anything else as 1.
				param.put("sex",String.valueOf("男".equals(tv_editsex.getText().toString())?2:1));
				param.put("realname",et_editrealname.getText().toString());
				param.put("email",tv_editemail.getText().toString());
				param.put("idnumber",tv_editidcard.getText().toString());
				String bornDate = tv_editbirthday.getText().toString();
				// An empty birthday is replaced by 1900-01-01 rather than sent blank.
				if(StringHelper.isEmpty(bornDate))
					bornDate="1900-01-01";
				param.put("borndate",bornDate);
				// Position plus one, so "博士或博士后" gives 1 and "初中" gives 6. Education loaded
				// from the server is turned back into its number; it is 0 only when none is known.
				param.put("education",String.valueOf(_curKey));
				param.put("graduated",tv_editgraduate.getText().toString());
				param.put("occupation",tv_editjob.getText().toString());
				// Each id is zero unless a region was picked on this screen, even when the loaded
				// profile already had an address.
				param.put("province",String.valueOf(province));
				param.put("city",String.valueOf(city));
				param.put("district",String.valueOf(district));
				RequestHelper
						.getInstance(RealNameInfoActivity.this)
						.requestServiceData(
								"ICustomerBaseDataApi.UpdateCustomerApi",
								param, callBack);
			} else {
				ToastHelper.showNetErrorToast();
				isClick = false;
			}
		} else {
			isClick = false;
		}
	}

	ArrayList<WheelTextInfoModels> mRecord = new ArrayList<WheelTextInfoModels>();
	WheelView wheel_record = null;

	private void loadWheel(String[] names) {
		// A new wheel is built on each call, and the fling listener acts only on the current
		// instance.
		wheel_record = new WheelView(this);
		// 200 dp converted to pixels for this device; at density 2.0 that is 400 px.
		int heightPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 200, getResources()
						.getDisplayMetrics());
		wheel_record.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, heightPixels));
		wheel_record.setOnEndFlingListener(mListener);
		wheel_record.setSoundEffectsEnabled(true);
		wheel_record.setAdapter(new WheelTextAdapter(this));
		mRecord.clear();
		for (int i = 0; i < names.length; i++) {
			// Each model keeps its array position as mIndex, which the fling listener copies into
			// curKey.
			mRecord.add(new WheelTextInfoModels(i, names[i], false));
		}
		((WheelTextAdapter) wheel_record.getAdapter()).setData(mRecord);
		curKey = 0;
		if (customer != null) {
			// Two entries means the sex list and any other length the education list. A matching
			// education name sets the row; otherwise row 0 stays.
			if (names.length != 2) {
				for (int i = 0; i < names.length; i++) {
					if (customer.getEductionName().equals(
							names[i])) {
						curKey = i;
						break;
					}
				}
			} else {
				// Sex code 2 selects row 0 (男), and any other code selects row 1.
				curKey = customer.getSex()==2?0:1;
			}
		}
		wheel_record.setSelection(curKey, true);
		// curValue is preset so that confirming without scrolling keeps the row shown.
		curValue = mRecord.get(curKey).mText;
	}

	/**
	 * Updates curKey and curValue when a fling settles; flings from any wheel other than the
	 * current wheel_record are ignored.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			if (v == wheel_record) {
				WheelTextInfoModels info = mRecord.get(pos);
				curKey = info.mIndex;
				curValue = info.mText;
			}
		}
	};
	/**
	 * 注册广播接收者
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SelectDelideryAddressBroadcastReceiver");
		// Not exported from API 33, so only this app's city picker can set the region.
		registerNotExportedReceiver(myReceiver, filter);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The picker sends the chosen region as a Serializable extra; a null extra leaves the
			// field and the ids unchanged.
			DelveryAddressModels addressModel = (DelveryAddressModels) intent
					.getSerializableExtra("SelectDelveryAddress");
			if (addressModel != null) {
				tv_editcity.setText(addressModel
						.getRegionAddress());
				province = addressModel.getProvince();
				 city = addressModel.getCity();
				 district = addressModel.getDistrict();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below.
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
		// Matches the registration made in initView.
		unregisterReceiver(myReceiver);
	}
}
