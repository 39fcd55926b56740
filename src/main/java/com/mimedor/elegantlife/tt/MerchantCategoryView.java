/*
 * Wraps an ExpandTabView in a LinearLayout and binds it through ExpandTabBindData to show a
 * category list and a sort list as drop-down tabs. The host sets the select listener and the
 * current title first, then calls setExpandTab, which fetches the categories from the given
 * service, builds sort items from the supplied map and hands both to the binder. getCategoryId and
 * getOrder then read the current selection back from the binder.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.widget.ExpandTabBindData;
import com.android.widget.ExpandTabView;
import com.mimedor.elegantlife.models.CategoryModels;
import com.mimedor.elegantlife.models.ExpandTabModels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商家分类
 */
public class MerchantCategoryView extends LinearLayout
{
    /**
     * Holds the tab data and the selection; the getters and hidePopWindow delegate to it.
     */
    private ExpandTabBindData m_ExpandTabBindData;
    private Context m_Context;
    /**
     * Categories from the last successful reply; while this is null or empty, setExpandTab
     * requests them again.
     */
    private List<CategoryModels> m_CategoryList;
    /**
     * Stored until setExpandTab, which passes it to the binder at once and again after the
     * categories arrive.
     */
    private ExpandTabBindData.IOnSelectListener m_IOnSelectListener;

    public MerchantCategoryView(Context context)
    {
        super(context);
        init(context);
    }

    public MerchantCategoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MerchantCategoryView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so the view is set up the same way whether created in code
     * or from XML.
     */
    private void init(Context p_Context)
    {
        m_Context = p_Context;
        LayoutInflater m_LayoutInflater = LayoutInflater.from(m_Context);
        View m_View = m_LayoutInflater.inflate(R.layout.merchant_expandtabview, this, true);
        ExpandTabView m_ExpandTabView = (ExpandTabView) m_View.findViewById(R.id.extab_merchantcategory);
        // Raises the tab view above its siblings in its parent.
        m_ExpandTabView.bringToFront();
        m_ExpandTabBindData = new ExpandTabBindData(m_ExpandTabView, m_Context);
    }

    public void setIOnSelectListener(ExpandTabBindData.IOnSelectListener p_IOnSelectListener)
    {
        m_IOnSelectListener = p_IOnSelectListener;
    }

    public String getOrder()
    {
        return m_ExpandTabBindData.getOrder();
    }

    public String getCategoryId()
    {
        return m_ExpandTabBindData.getCategoryId();
    }

    public void setExpandTab(String m_RequestApiUrl, final Map<Integer, String> p_SortList, Map<String, String> p_Map)
    {
        // Requests only while no categories are loaded; a failed or empty reply leaves the list
        // empty, so the next call tries again.
        if ((m_CategoryList == null || (m_CategoryList != null && m_CategoryList.size() == 0)))
        {
            RequestHelper.getInstance(m_Context).requestServiceData(m_RequestApiUrl, p_Map, new HttpCallBack()
            {
                @Override
                public void onSuccess(RequestDataBaseAnalysis p_RequestData)
                {
                    m_CategoryList = p_RequestData.getEntityListResult(CategoryModels.class);
                    ExpandTabModels m_ViewRightItem;
                    List<ExpandTabModels> m_SortList = new ArrayList<ExpandTabModels>();
                    if (p_SortList != null)
                    {
                        // Each sort entry becomes a sort-type item whose type id is the key as
                        // text, for example key 2 gives type id "2", with a check-mark icon.
                        for (Map.Entry<Integer, String> entry : p_SortList.entrySet())
                        {
                            m_ViewRightItem = new ExpandTabModels();
                            m_ViewRightItem.setTabType(ExpandTabBindData.EnumExpandTabType.排序.toValue());
                            m_ViewRightItem.setTypeId(entry.getKey().toString());
                            m_ViewRightItem.setTypeName(entry.getValue());
                            m_ViewRightItem.setPicId(R.drawable.ic_check);
                            m_SortList.add(m_ViewRightItem);
                        }
                    }
                    m_ExpandTabBindData.setListData(m_CategoryList, m_SortList);
                    m_ExpandTabBindData.setOnSelectListener(m_IOnSelectListener);
                    
                }
                
                // Failures are ignored and the categories stay unloaded.
                @Override
                public void onFailure(String errorMsg)
                {
                    
                }
            });
        }
        // Set right away as well, which covers calls made when the categories are already loaded.
        m_ExpandTabBindData.setOnSelectListener(m_IOnSelectListener);
        // Any title except "全部商品", including the empty default, is passed with currentTypeId,
        // which is 0 unless setCurrentClassId was called.
        if (!currentTypeTitle.equals("全部商品"))
        {
            m_ExpandTabBindData.setCurrentClassTitle(currentTypeTitle, currentTypeId);
        }
    }
    public void hidePopWindow(){
    	m_ExpandTabBindData.hidePopWindow();
    }
    /**
     * Title and id only reach the binder on the next setExpandTab call.
     */
    private String currentTypeTitle = "";
    private int currentTypeId;
    public void setCurrentClassTitle(String title)
    {
        currentTypeTitle = title;
    }
    public void setCurrentClassId(int id)
    {
        currentTypeId = id;
    }
}
