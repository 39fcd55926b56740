/*
 * Compound view that parses a JSON string of merchants, keeps at most the first 30 and shows them
 * in a grid. init inflates the layout and creates a BaseSimpleAdapter with this class as its
 * listener, so grid cells come from this class's getView. Each cell shows a merchant's picture,
 * logo and name, and opens the merchant detail through CommonFun when tapped. If parsing fails,
 * the widget removes all its child views.
 */
package com.android.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.JsonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.MerchantProductActivity;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.util.List;

public class ImportHotMerchant extends LinearLayout implements
        BaseSimpleAdapter.IBaseSimpleAdapterListener {

    private Context context = null;
    private BaseSimpleAdapter<MerchantModels> m_BaseSimpleAdapter = null;
    private MyGridView gv_hotproduct;
    private String datas = "";

    public ImportHotMerchant(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ImportHotMerchant(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Used when the view is built in code; datas must be assigned before init, because init parses
     * it at once.
     */
    public ImportHotMerchant(Context context, String datas) {
        super(context);
        this.context = context;
        this.datas = datas;
        init();
    }

    /**
     * Order matters: the layout is inflated into this view before findViewById looks up the grid,
     * and the adapter is set on the grid before operateHotProductData fills it.
     */
    public void init() {
        LayoutInflater.from(context).inflate(R.layout.import_hotmerchant, this,
                true);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<MerchantModels>(context);
        m_BaseSimpleAdapter.setAdapterListener(this);
        gv_hotproduct = (MyGridView) findViewById(R.id.gv_import_hotproduct);
        gv_hotproduct.setFocusable(false);
        gv_hotproduct.setAdapter(m_BaseSimpleAdapter);
        operateHotProductData(datas);
    }

    /**
     * Opens MerchantProductActivity in non-search mode, putting false under isserach and the given
     * title under title in the extras.
     */
    public void startMerchantProductActivity(
            String title) {
        Bundle m_Bundle = new Bundle();
        m_Bundle.putBoolean("isserach", false);
        m_Bundle.putString("title", title);
        Intent m_Intent = new Intent(context, MerchantProductActivity.class);
        m_Intent.putExtras(m_Bundle);
        context.startActivity(m_Intent);

    }

    /**
     * A non-null parse result replaces the adapter's items and makes the grid visible; a null list
     * or an IOException removes all child views, leaving the widget blank.
     */
    private void operateHotProductData(String result) {
        try {
            List<MerchantModels> m_List = JsonHelper.<MerchantModels> json2List(
                    MerchantModels.class, result);
            // For example, 45 parsed merchants are cut to a subList of indexes 0 to 29, while 30
            // or fewer pass through unchanged.
            if (m_List != null) {
                // Show at most 30 merchants
                if (m_List.size() > 30)
                    m_List = m_List.subList(0, 30);
                m_BaseSimpleAdapter.clear();
                m_BaseSimpleAdapter.addListItem(m_List);
                gv_hotproduct.setVisibility(View.VISIBLE);
            } else {
                removeAllViews();
            }
        } catch (IOException e) {
            e.printStackTrace();
            removeAllViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Caches a cell's child views in the cell's tag, so a recycled convertView skips the
     * findViewById lookups.
     */
    private static class viewHolder {
        public RelativeLayout llItemIndexSpecial;
        public ImageView iv_mechantimage;
        public ImageView iv_mechant_mechantlogo;
        public TextView tv_mechantname;
    }

    /**
     * A null convertView gets a fresh list_item_index_merchant layout and a new holder; otherwise
     * the holder is read back from the tag, which works only for views this method created.
     */
    @Override
    public View getView(int position, View convertView) {
        viewHolder m_ViewHolder = null;
        if (convertView == null) {
            LayoutInflater.from(context).inflate(
                    R.layout.list_item_index_merchant, null);
            m_ViewHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_index_merchant, null);

            m_ViewHolder.llItemIndexSpecial = (RelativeLayout) convertView
                    .findViewById(R.id.rlyt_merchantcontent);
            // Runs only when the cell is created, so recycled cells keep the container height the
            // helper set with factor 0.5f.
            AdaptDistinguishabilityHelper.setHeight(context,
                    m_ViewHolder.llItemIndexSpecial, 0.5f);

            m_ViewHolder.iv_mechantimage = (ImageView) convertView
                    .findViewById(R.id.iv_mechantimage);
            m_ViewHolder.iv_mechant_mechantlogo = (ImageView) convertView
                    .findViewById(R.id.iv_mechant_mechantlogo);
            m_ViewHolder.tv_mechantname = (TextView) convertView
                    .findViewById(R.id.tv_mechantname);

            convertView.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) convertView.getTag();
        }

        final MerchantModels m_MerchantModels = (MerchantModels) m_BaseSimpleAdapter
                .getItem(position);
        ImageLoader.getInstance().displayImage(
                m_MerchantModels.getBusinessPic(), m_ViewHolder.iv_mechantimage,
                ImageLoaderHelper.options_600_300);
        ImageLoader.getInstance().displayImage(
                m_MerchantModels.getBusinessLogo(),
                m_ViewHolder.iv_mechant_mechantlogo,
                ImageLoaderHelper.options_100_100);
        m_ViewHolder.tv_mechantname.setText(String
                .valueOf(m_MerchantModels.getBusinessName()));
        // A new listener is set on every bind, so a recycled cell opens the merchant it currently
        // shows, passing EnumMerchantType.实物商家's value as the merchant type.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                CommonFun m_CommonFun = new CommonFun();
                m_CommonFun.showMerchantDetail(context, m_MerchantModels,
                        String.valueOf(EnumMerchantType.实物商家.toValue()));
            }
        });
        return convertView;
    }

    /**
     * Every position reports as disabled to the adapter; taps are handled by the listener set on
     * each cell in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
