/*
 * Generic ViewPager adapter that owns a list of T, while page creation and titles come from an
 * IPagerAdapterListener. The pager asks for the count from the list and for pages through
 * instantiateItem, which returns whatever view the listener adds to the container. Each mutator
 * calls notifyDataSetChanged.
 */
package com.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager数据源基类
 * 
 */
public class BasePagerAdapter<T> extends PagerAdapter {

    /**
     * setListItem copies into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<T> ListData = new ArrayList<T>();

    /**
     * Must be set before the pager asks for pages or titles, otherwise instantiateItem and
     * getPageTitle throw a NullPointerException.
     */
    IPagerAdapterListener m_IPagerAdapterListener;

    public interface IPagerAdapterListener {
        Object instantiateItem(ViewGroup container, int position);
        
        CharSequence getPageTitle(int position);
    }
    
    public BasePagerAdapter(Context context) {
    }
    
    private View.OnClickListener mCKListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};

    public void setIPagerAdapterListener(IPagerAdapterListener p_IPagerAdapterListener) {
        m_IPagerAdapterListener = p_IPagerAdapterListener;
    }

    public Object getItem(int position) {
        // Returns null only for an empty list; on a non-empty list an out-of-range position throws
        // IndexOutOfBoundsException.
        return ListData.size() > 0 ? ListData.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_IPagerAdapterListener.getPageTitle(position);
    }

    /**
     * Replaces the contents rather than appending; addListItem appends instead.
     */
    public void setListItem(List<T> ListItem) {
        ListData.clear();
        ListData.addAll(ListItem);
        this.notifyDataSetChanged();
    }

    public void addListItem(List<T> ListItem) {
        if (ListData == null) {
            ListData = new ArrayList<T>();
        }
        ListData.addAll(ListItem);
        this.notifyDataSetChanged();
    }
    
    public void addItem(T p_Item) {
        if (ListData == null) {
            ListData = new ArrayList<T>();
        }
        ListData.add(p_Item);
        this.notifyDataSetChanged();
    }
    
    public void addItem(int pos, T obj) {
        if (ListData == null) {
            ListData = new ArrayList<T>();
        }
        ListData.add(pos, obj);
        this.notifyDataSetChanged();
    }

    public void removeItem(T obj) {
        ListData.remove(obj);
        this.notifyDataSetChanged();
    }

    public void clear() {
        ListData.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because the listener returns the page view itself as the key object.
        return view == object;
    }

    /**
     * Assumes the key object is a View that the listener added to this ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return m_IPagerAdapterListener.instantiateItem(container, position);
    }
}
