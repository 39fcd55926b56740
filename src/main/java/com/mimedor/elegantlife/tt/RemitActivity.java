/*
 * Remittance information page for one order. It reads the order number passed in the "orderNo"
 * extra, shows it under a label, and returns on the back button.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.widget.BaseActivity;

/**
 * 汇款信息页面
 * @ClassName: RemitActivity 
 *
 */
public class RemitActivity extends BaseActivity implements OnClickListener{
	
	private String orderNo = "";
	private TextView tvOrderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState, R.layout.activity_remit, R.layout.title_item);
	}
	
	@Override
	protected void initView()
	{
		super.initView();
		setTitle("汇款信息");
		findViewById(R.id.iv_back).setOnClickListener(this);
		// If the extra is absent, getStringExtra returns null and the label shows "null".
		orderNo = getIntent().getStringExtra("orderNo");
		tvOrderNo = (TextView) findViewById(R.id.tv_remit_orderno);
		tvOrderNo.setText("订单号：" + orderNo);
	}
	
	@Override
	protected void initData()
	{
		// No data beyond what BaseActivity loads.
		super.initData();	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_back:
			// back() is inherited from BaseActivity.
			back();
			break;
		default:
			break;
		}
	}

}
