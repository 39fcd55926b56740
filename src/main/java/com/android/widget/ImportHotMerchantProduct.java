/*
 * Compound view for one product category: it shows the category name, a grid of that category's
 * products parsed from the model's product JSON, and opens a product list for the category when
 * the import_hotmerchantproduct view is tapped. init inflates the layout, wires the click listener
 * and binds a BaseSimpleAdapter with this class as its listener before loading data, so getView
 * here builds each cell. Each cell shows photo, name, price and a flag badge, and opens the
 * product detail through CommonFun.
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
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.JsonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.models.ProductIndexCategoryModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.MerchantProductActivity;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.util.List;

public class ImportHotMerchantProduct extends LinearLayout implements
        BaseSimpleAdapter.IBaseSimpleAdapterListener {

    private Context context = null;
    private BaseSimpleAdapter<MerchantProductModels> m_BaseSimpleAdapter = null;
    private MyGridView gv_hotproduct;
    /**
     * Category whose name, ID and product JSON drive the widget; the AttributeSet constructors use
     * a new empty ProductIndexCategoryModels, while the third constructor uses the caller's.
     */
    private ProductIndexCategoryModels model;
    private TextView tv_import_hotproduct;

    public ImportHotMerchantProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        model = new ProductIndexCategoryModels();
        init();
    }

    public ImportHotMerchantProduct(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        model = new ProductIndexCategoryModels();
        init();
    }

    public ImportHotMerchantProduct(Context context,
            ProductIndexCategoryModels tag) {
        super(context);
        this.context = context;
        this.model = tag;
        init();
    }

    /**
     * Inflates into this view before any findViewById, then sets the adapter on the grid before
     * operateHotProductData adds items.
     */
    public void init() {
        LayoutInflater.from(context).inflate(R.layout.import_hotmerchantproduct,
                this, true);
        // onClick is already assigned here, because field initializers run before the constructor
        // body that calls init.
        this.findViewById(R.id.import_hotmerchantproduct).setOnClickListener(
                onClick);
        ((TextView) this.findViewById(R.id.tv_import_moremerchantservice))
                .setText("更多");
        tv_import_hotproduct = (TextView) findViewById(R.id.tv_import_hotproduct);
        m_BaseSimpleAdapter = new BaseSimpleAdapter<MerchantProductModels>(
                context);
        m_BaseSimpleAdapter.setAdapterListener(this);
        gv_hotproduct = (MyGridView) findViewById(R.id.gv_import_hotproduct);
        gv_hotproduct.setFocusable(false);
        gv_hotproduct.setAdapter(m_BaseSimpleAdapter);
        tv_import_hotproduct.setText(model.getCategoryName());
        operateHotProductData(model.getProduct());
    }

    /**
     * Only taps on the import_hotmerchantproduct view act, opening the product list titled with
     * the category name; any other id reaches the default case and does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int flag = view.getId();
            switch (flag) {
                case R.id.import_hotmerchantproduct:
                    startMerchantProductActivity(model.getCategoryName());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens MerchantProductActivity in non-search mode with the title and the category's ID under
     * typeid.
     */
    public void startMerchantProductActivity(
            String title) {
        Bundle m_Bundle = new Bundle();
        m_Bundle.putBoolean("isserach", false);
        m_Bundle.putString("title", title);
        m_Bundle.putInt("typeid", model.getID());
        Intent m_Intent = new Intent(context, MerchantProductActivity.class);
        m_Intent.putExtras(m_Bundle);
        context.startActivity(m_Intent);

    }

    /**
     * A non-null parse result replaces the adapter's items and shows the grid; a null list or an
     * IOException removes every child view, header text included, so the widget is blank. Unlike
     * the merchant grid, the list is not capped.
     */
    private void operateHotProductData(String result) {
        try {
            List<MerchantProductModels> m_List = JsonHelper
                    .<MerchantProductModels> json2List(
                            MerchantProductModels.class, result);
            if (m_List != null) {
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
     * Holds one product cell's child views, stored in the cell's tag for reuse.
     */
    private static class viewHolder {
        public LinearLayout rlyt_merchantproduct;
        public ImageView iv_merchantproductimage;
        public ImageView iv_merchantproduct_tag;
        public TextView tv_merchantproductname;
        public TextView tv_merchantproductprice;
    }

    /**
     * Inflates list_item_index_products and a new holder for a fresh cell, or reads the holder
     * from a recycled cell's tag, then binds the product at position.
     */
    @Override
    public View getView(int position, View convertView) {
        viewHolder m_ViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_index_products, null);
            m_ViewHolder = new viewHolder();
            m_ViewHolder.iv_merchantproductimage = (ImageView) convertView
                    .findViewById(R.id.iv_merchantproductimage);
            // Runs only at creation, so recycled cells keep the image height the helper set with
            // factor 0.5f.
            AdaptDistinguishabilityHelper.setHeight(context,
                    m_ViewHolder.iv_merchantproductimage, 0.5f);
            m_ViewHolder.tv_merchantproductname = (TextView) convertView
                    .findViewById(R.id.tv_merchantproductname);
            m_ViewHolder.rlyt_merchantproduct = (LinearLayout) convertView
                    .findViewById(R.id.rlyt_merchantproduct);
            m_ViewHolder.tv_merchantproductprice = (TextView) convertView
                    .findViewById(R.id.tv_merchantproductprice);
            m_ViewHolder.iv_merchantproduct_tag = (ImageView) convertView
                    .findViewById(R.id.iv_merchantproduct_tag);
            convertView.setTag(m_ViewHolder);
        } else {
            m_ViewHolder = (viewHolder) convertView.getTag();
        }
        MerchantProductModels m_Model = (MerchantProductModels) m_BaseSimpleAdapter
                .getItem(position);
        // A null item skips all binding, so the cell keeps whatever a recycled view last showed.
        if (m_Model != null) {
            String m_ImageUrl = m_Model.getProductPhoto();
            ImageLoader.getInstance().displayImage(m_ImageUrl,
                    m_ViewHolder.iv_merchantproductimage,
                    ImageLoaderHelper.options_400_400);
            m_ViewHolder.tv_merchantproductname.setText(m_Model.getProductName());
            // For example, a price of 12.5 is shown as "¥ 12.5".
            m_ViewHolder.tv_merchantproductprice.setText("¥ "
                    + String.valueOf(m_Model.getProductPrice()));
            // The model rides on the layout's tag and the listener reads it back from the clicked
            // view, so a recycled cell opens its current product.
            m_ViewHolder.rlyt_merchantproduct.setTag(m_Model);
            m_ViewHolder.rlyt_merchantproduct
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            MerchantProductModels m_Model = (MerchantProductModels) view
                                    .getTag();
                            CommonFun m_CommonFun = new CommonFun();
                            m_CommonFun.showProductDetail(context, m_Model);
                        }
                    });

            // Flags 1, 2 and 3 pick the hot, booking and new badge drawables; any other value sets
            // a transparent background, which also clears a badge left on a recycled cell.
            switch (m_Model.getProductFlag()) {
                case 1:
                    m_ViewHolder.iv_merchantproduct_tag
                            .setBackgroundResource(R.drawable.img_hot);
                    break;
                case 2:
                    m_ViewHolder.iv_merchantproduct_tag
                            .setBackgroundResource(R.drawable.img_booking);
                    break;
                case 3:
                    m_ViewHolder.iv_merchantproduct_tag
                            .setBackgroundResource(R.drawable.img_new);
                    break;
                default:
                    m_ViewHolder.iv_merchantproduct_tag
                            .setBackgroundColor(getResources().getColor(
                                    android.R.color.transparent));
                    break;
            }
            // The cell root is not clickable itself, leaving taps to the inner layout's listener.
            convertView.setClickable(false);
        }

        return convertView;
    }

    /**
     * Every position reports as disabled to the adapter; products open only through the listener
     * set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
