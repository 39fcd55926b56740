/*
 * Provides a single-list dropdown panel that shows the given items in the widget_expandtab_view
 * layout and reports each tapped row to its listener. It passes the tapped item's type id together
 * with the item itself, while show and hide do nothing.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mimedor.elegantlife.models.ExpandTabModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpandTabItemLeft extends RelativeLayout implements ExpandTabBaseAction {

    private ListView mListView;


    /**
     * Replaced by the caller's list in the list constructor, so the adapter shows that
     * caller-owned list.
     */
    private List<ExpandTabModels> items = Collections.synchronizedList(new ArrayList<ExpandTabModels>());

    private ExpandTabAdapter adapter;

    private OnSelectListener mOnSelectListener;
    /**
     * Holds the last picked type id; it stays "item1" until a row is tapped while a listener is
     * set.
     */
    private String showText = "item1";

    public String getShowText() {
        return showText;
    }

    public ExpandTabItemLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ExpandTabItemLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandTabItemLeft(Context context,  List<ExpandTabModels> items)
    {
        super(context);
        this.items = items;
        init(context);
    }

    private void init(Context context) 
    {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.widget_expandtab_view, this, true);
        mListView = (ListView) findViewById(R.id.listView_cate);

        // Built with the flag 0, as the sort panel also does; the multistage panel passes 1.
        adapter = new ExpandTabAdapter(context, items, 0);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ExpandTabAdapter.OnItemClickListener() 
        {
			
			@Override
			public void onItemClick(View view, int position) 
			{
                // With no listener set a tap is ignored and showText is not updated.
                if (mOnSelectListener != null) 
                {
                    showText = items.get(position).getTypeId();
                    mOnSelectListener.getValue(items.get(position).getTypeId(), items.get(position));
                }
			}
		});
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener 
    {
        /**
         * distance receives the tapped item's type id, and showText the whole item.
         */
        public void getValue(String distance, ExpandTabModels showText);
    }

    @Override
    public void show() 
    {

    }

    @Override
    public void hide() 
    {

    }
}
