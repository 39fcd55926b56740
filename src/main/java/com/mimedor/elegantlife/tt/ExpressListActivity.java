/*
 * Lets the user pick one delivery company for an order and reports the choice by broadcast.
 * initView reads the cart ids, product string and district from the launching intent, and initData
 * calls loadData, which posts them with the customer id to the service. On success the callback
 * rebuilds a two-column table of companies, giving each cell a MyClickListener that moves the
 * check mark and stores the choice in the curexp fields. The confirm button reads those fields,
 * sends them out and closes the page.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.ExpressModels;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressListActivity extends BaseActivity implements View.OnClickListener {
	private String cartidlist = "";
	private String m_producttobuystr = "";
	private String districtid = "";

	/**
	 * Zero means nothing has been chosen yet; the confirm button only proceeds when this is above
	 * zero, so a company whose id is zero or less can never be confirmed.
	 */
	private int curexpid = 0;
	private String curexpname = "";
	/**
	 * Holds the price already formatted to two decimals, the same text shown in the cell.
	 */
	private String curexpprice = "";

	/**
	 * Last list returned by the service; MyClickListener walks it to clear every check mark by
	 * tag.
	 */
	private List<ExpressModels> explist;
	private TableLayout ll_expresstable;
	private TextView tv_expname, tv_expprice;
	private TableRow tableRow;
	private RelativeLayout rl_checkexpress;
	private ImageView iv_checkexpress;
	private Button btn_checkexp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_express_list, R.layout.title_item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.express_list, menu);
		return true;
	}

	/** 初始化view **/
	@Override
	public void initView() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.tv_title)).setText("配送方式");

		// 接收上个页面传来的信息
		Bundle b = getIntent().getExtras();
		// A missing cart id list or product string becomes an empty string, while a missing
		// district stays null and is sent as null.
		this.cartidlist = b.getString("cartidlist") == null ? "" : b.getString("cartidlist");
		this.m_producttobuystr = b.getString("producttobuystr") == null ? "" : b.getString("producttobuystr");
		this.districtid = b.getString("districtid");

		ll_expresstable = (TableLayout) this.findViewById(R.id.ll_expresstable);
		btn_checkexp = (Button) this.findViewById(R.id.btn_checkexp);
		btn_checkexp.setOnClickListener(this);
	}

	/** 初始化data **/
	@Override
	public void initData() {
		loadData();
	}

	/** 拉取配送方式 **/
	private void loadData() {
		// Without a network only a toast is shown, and no request or progress dialog is started.
		if (NetHelper.isNetworkConnected()) {
			DialogHelper.showRoundProcessDialog("", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			m_Map.put("id", this.cartidlist);
			m_Map.put("areaid", this.districtid);
			m_Map.put("producttobuystr", this.m_producttobuystr);

			RequestHelper.getInstance(this).requestServiceData(
					"ISystemBaseDataApi.GetAllExpressCompany", m_Map, m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	/** 数据异步返回 **/
	private HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			explist = p_RequestData.getEntityListResult(ExpressModels.class);

			// Clearing first keeps a repeated load from stacking a second copy of the rows.
			ll_expresstable.removeAllViews();
			showexplist(explist);

			DialogHelper.hideRoundProcessDialog();
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// On failure the dialog is hidden and the table keeps whatever it showed before.
			DialogHelper.hideRoundProcessDialog();
		}
	};

	/** 设置图片的背景 **/
	private void setIVCheckBg(ImageView image, boolean ischeck) {
		Drawable m_Drawable;
		if (ischeck) {
			m_Drawable = getResources().getDrawable(R.drawable.ic_choose_check);
		} else {
			m_Drawable = getResources().getDrawable(R.drawable.ic_choose_nocheck);
		}
		// Used both to clear and to set the mark; the selection shows only through these
		// backgrounds, while the choice itself is held in the curexp fields.
		image.setBackgroundDrawable(m_Drawable);
	}

	/** 显示快递列表，保持两列 **/
	private void showexplist(List<ExpressModels> list) {
		// A null or empty list leaves the table empty, because onSuccess has already cleared it.
		if (list != null && list.size() > 0) {
			View v = null;
			View v_p;
			int count = list.size();
			for (int i = 0; i < count; i++) {
				ExpressModels m_model = list.get(i);
				// 如果是偶数索引，需要生成一个容器行
				if (i % 2 == 0) {
					// Each even index starts a new row, and the odd index after it adds its cell
					// to that same row. With three companies, indexes 0 and 1 share the first row,
					// which is added at index 1; index 2 starts a second row, which is added
					// because it is the last.
					v = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_exprow, null);
				}

				if (v != null) {
					tableRow = (TableRow) v.findViewById(R.id.tableRow);
					v_p = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_expitem, null);
					if (v_p != null) {
						tv_expname = (TextView) v_p.findViewById(R.id.tv_expname);
						tv_expprice = (TextView) v_p.findViewById(R.id.tv_expprice);

						// Prices get exactly two decimals, so a price of 8 is shown as ":￥8.00",
						// and the same "8.00" is handed to the click listener.
						DecimalFormat df = new DecimalFormat("0.00");

						tv_expname.setText(String.valueOf(m_model.getCompanyName()));
						tv_expprice.setText(String.valueOf(":￥"
								+ df.format(Double.valueOf(m_model.getExpPrice())).toString()));

						iv_checkexpress = (ImageView) v_p.findViewById(R.id.iv_checkexpress);
						// The tag "exp" plus the company id is how MyClickListener finds this
						// image again; findViewWithTag returns the first match, so two companies
						// with the same id would share one mark.
						iv_checkexpress.setTag("exp" + m_model.getId());

						rl_checkexpress = (RelativeLayout) v_p.findViewById(R.id.rl_checkexpress);
						rl_checkexpress.setOnClickListener(new MyClickListener(m_model.getId(), m_model
								.getCompanyName(), df.format(Double.valueOf(m_model.getExpPrice())).toString()));
						tableRow.addView(v_p);

						// 如果是最后一个数据，直接添加到Ui
						if (i == count - 1) {
							// The last item is added here whatever its index, so an odd count
							// still shows its final one-cell row.
							ll_expresstable.addView(v);
							continue;
						}

						if (i % 2 == 0) {
							// An even index that is not the last waits for its partner before the
							// row is added.
							continue;
						} else {
							// 如果是奇数索引则直接添加
							ll_expresstable.addView(v);
						}
					} else {
						// 如果加载失败，而偶数行已经生成，直接丢给Ui吧
						ll_expresstable.addView(v);
					}
				}
			}
		}
	}

	/** 控制左右两边的快递单击 **/
	class MyClickListener implements View.OnClickListener {
		/**
		 * Each listener holds the values of one company, captured when its cell was built.
		 */
		private int expid;
		private String expname;
		private String expprice;

		public MyClickListener(int expid, String expname, String expprice) {
			this.expid = expid;
			this.expname = expname;
			this.expprice = expprice;
		}

		// 单击事件
		@Override
		public void onClick(View view) {
			// Every mark is cleared before the tapped one is set, so only the tapped company stays
			// checked.
			if (explist != null && explist.size() > 0) {
				// 先全部清除选择项
				for (int i = 0; i < explist.size(); i++) {
					ImageView v_t = (ImageView) ll_expresstable.findViewWithTag("exp"
							+ String.valueOf(explist.get(i).getId()));
					if (v_t != null) {
						setIVCheckBg(v_t, false);
					}
				}
			}

			ImageView v_c = (ImageView) ll_expresstable.findViewWithTag("exp" + String.valueOf(expid));
			if (v_c != null) {
				setIVCheckBg(v_c, true);
			}

			// 改变完Ui状态之后再改变变量状态
			curexpid = expid;
			curexpname = expname;
			curexpprice = expprice;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.btn_checkexp:
			// Confirms only after a company was tapped. The choice travels as a broadcast with the
			// action "ExpressBroadcastReceiver" and the extras expid, expname and expprice, so the
			// receiving side must use these same keys.
			if (curexpid > 0) {
				Intent m_Intent = new Intent("ExpressBroadcastReceiver");
				Bundle m_Bundle = new Bundle();
				m_Bundle.putInt("expid", curexpid);
				m_Bundle.putString("expname", curexpname);
				m_Bundle.putString("expprice", curexpprice);

				m_Intent.putExtras(m_Bundle);
				sendBroadcast(m_Intent);

				// The page closes only after the broadcast has been sent.
				back();
			} else {
				ToastHelper.showToast("请选择快递");
			}
			break;
		default:
			break;
		}
	}
}
