/*
 * Hosts two order fragments in a MyFragmentTabHost and switches between them with two text views
 * that act as segment buttons. Tab 0 holds ProductOrderTabFragment and tab 1 holds
 * ServiceOrderTabFragment. Each click restyles both text views and then selects the matching tab
 * index, so the highlight and the visible fragment stay in step. initView creates the text views
 * and the tab host that setListener and onClick then use.
 */
package com.mimedor.elegantlife.tt;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.widget.BaseActivity;
import com.android.widget.MyFragmentTabHost;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.fragment.ProductOrderTabFragment;
import com.mimedor.elegantlife.fragment.ServiceOrderTabFragment;

public class OrderModuleActivity extends BaseActivity implements View.OnClickListener{

    private MyFragmentTabHost m_TabHost;
    private TextView tv_serviceorder, tv_productorder;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_order_module, R.layout.title_ordermodule_item);
    }

    @Override
    public void initView() {

        tv_serviceorder = (TextView)findViewById(R.id.tv_serviceorder);
        tv_productorder = (TextView)findViewById(R.id.tv_productorder);

        //初始化选中第一个二级tab
        tv_serviceorder.setTextColor(0xff565c63);
        // Starting state: the product text view is white as the selected one, matching tab 0,
        // which the host shows first.
        tv_serviceorder.setBackgroundResource(R.drawable.order_bg_normalright);
        tv_productorder.setTextColor(0xffffffff);
        tv_productorder.setBackgroundResource(R.drawable.order_bg_normal);

        m_TabHost = (MyFragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before addTab; fragments are placed into the fl_ordertabcontent
        // container.
        m_TabHost.setup(this, getSupportFragmentManager(),
                R.id.fl_ordertabcontent);


        TabHost.TabSpec tabSpec;
        // Tabs are tagged "0" and "1" in add order, so setCurrentTab indexes 0 and 1 map to
        // product and service orders.
        tabSpec = m_TabHost.newTabSpec(String.valueOf(0)).setIndicator(String.valueOf(0));
        m_TabHost.addTab(tabSpec, ProductOrderTabFragment.class, null);

        tabSpec = m_TabHost.newTabSpec(String.valueOf(1)).setIndicator(String.valueOf(1));
        m_TabHost.addTab(tabSpec, ServiceOrderTabFragment.class, null);


    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_serviceorder.setOnClickListener(this);
        tv_productorder.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_productorder: {

                tv_serviceorder.setTextColor(0xff565c63);
                tv_serviceorder.setBackgroundResource(R.drawable.order_bg_normalright);

                tv_productorder.setTextColor(0xffffffff);
                tv_productorder.setBackgroundResource(R.drawable.order_bg_normal);


                // Selects the product fragment, tab 0, after giving the product text view the
                // selected white style.
                m_TabHost.setCurrentTab(0);
                break;
            }
            case R.id.tv_serviceorder: {
                tv_serviceorder.setTextColor(0xffffffff);
                tv_serviceorder.setBackgroundResource(R.drawable.order_bg_normal);

                tv_productorder.setTextColor(0xff565c63);
                // The unselected product view uses a left-side background, while the unselected
                // service view uses a right-side one.
                tv_productorder.setBackgroundResource(R.drawable.order_bg_normalleft);

                m_TabHost.setCurrentTab(1);
                break;
            }

        }

    }

    @Override protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
