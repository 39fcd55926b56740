/*
 * Builds and drives a two-tab dropdown filter on an ExpandTabView: a two-level category panel and
 * a sort panel. setListData turns category models into a first-level list plus a parallel list of
 * child lists that share the same index. It then fills the panels and routes their selection
 * callbacks into onRefresh. onRefresh closes the dropdown, rewrites the tab title, and records
 * either the chosen category id or the sort order before calling the outer IOnSelectListener. The
 * category lists are shared by reference with the multistage panel, and setCurrentClassTitle must
 * come before setListData for the setUp call at its end to jump to that category.
 */
package com.android.widget;

import android.content.Context;
import android.view.View;

import com.android.components.JsonHelper;
import com.mimedor.elegantlife.models.CategoryModels;
import com.mimedor.elegantlife.models.ExpandTabModels;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExpandTabBindData 
{
	/**
	 * Each item carries one of these values; onRefresh compares the item's value with 排序 to tell a
	 * sort pick from a category pick.
	 */
	public enum EnumExpandTabType
	{
		一级分类(1),
		二级分类(2),
		排序(3);
		
		private int _value = 0;
		
		EnumExpandTabType(int value) 
		{
			_value = value;
		}
		
		public int toValue() 
		{
			return _value;
		}
	}
	
	private List<ExpandTabModels> m_SortList = null;
	private List<ExpandTabModels> m_FirstCategoryList = null;
	private List<List<ExpandTabModels>> m_SecondCategoryList = null;
	/**
	 * "0" means no category has been chosen; getCategoryId returns it until a category item is
	 * picked.
	 */
	private String m_CurrentCategoryId = "0";
	private String m_SelectTypesTitle = "全部分类";
	private String m_SelectSortsTitle = "默认排序";
	/**
	 * Sort key returned by getOrder; it is replaced by the type id of a picked item whose tab type
	 * is 排序.
	 */
	private String m_Order = "1";
	private ArrayList<String> m_TextArray;
	private ArrayList<View> m_ViewArray;
	private ExpandTabView m_ExpandTabView;
	private ExpandTabItemMultistage m_ViewMiddle;
	private ExpandTabItemRight m_ViewRight;
	private Context m_Context;
	
	public ExpandTabBindData(ExpandTabView p_ExpandTabView, 
							 Context p_Content)
	{
		m_ExpandTabView = p_ExpandTabView;
		m_SortList = new ArrayList<ExpandTabModels>();
		m_FirstCategoryList = new ArrayList<ExpandTabModels>();
		m_SecondCategoryList = new ArrayList<List<ExpandTabModels>>();
		m_TextArray = new ArrayList<String>();
		m_ViewArray = new ArrayList<View>();
		m_Context = p_Content;
		
		// Built once, with the two still-empty category lists; setListData later clears and
		// refills these same list objects rather than replacing them.
		m_ViewMiddle = new ExpandTabItemMultistage(m_Context, m_FirstCategoryList, m_SecondCategoryList, 0);
	}
	
	public String getOrder()
	{
		return m_Order;
	}
	
	public String getCategoryId()
	{
		return m_CurrentCategoryId;
	}
	
	public void setListData(List<CategoryModels> p_CategoryList, List<ExpandTabModels> p_SortList)
	{
		// With no categories or no context nothing is rebuilt, and only setUp runs.
		if (p_CategoryList != null && p_CategoryList.size() > 0  &&  m_Context != null)
		{
			m_FirstCategoryList.clear();
			m_SecondCategoryList.clear();
			// Index of the current top-level item, used as the parent id of a child that points to
			// itself.
			int _position = 0;
			List<CategoryModels> children = null;
			for (CategoryModels m : p_CategoryList) 
			{
                ExpandTabModels m_Item = new ExpandTabModels();
                m_Item.setTabType(EnumExpandTabType.一级分类.toValue());
                m_Item.setTypeId(String.valueOf(m.getId()));
                m_Item.setPicId(R.drawable.ic_check);
                
                // Picks up the display title for a preset current category; while the id is "0"
                // the title keeps its initial value.
                if (m_CurrentCategoryId.equals("0") == false && m_CurrentCategoryId.equals(String.valueOf(m.getId())))
                {
                	m_SelectTypesTitle = m.getCategoryName();
                }
                
                m_Item.setTypeName(m.getCategoryName());
                m_FirstCategoryList.add(m_Item);
                
                // Added even when empty, so the i-th child list always belongs to the i-th
                // first-level item.
                List<ExpandTabModels> list = new ArrayList<ExpandTabModels>();
                {
                	children = null;
                	if (m.getChildren().isEmpty() == false)
                	{
                		try 
                		{
							// Children arrive as a JSON string; a parse failure is only printed
							// and leaves this category with an empty child list.
							children = JsonHelper.json2List(CategoryModels.class, m.getChildren());
						} 
                		catch (IOException e) 
						{
							e.printStackTrace();
						}
                	}
                	
                	if (children != null && children.size() > 0)
                	{
                		for (CategoryModels n : children) 
                		{
	                    	ExpandTabModels m_Item1 = new ExpandTabModels();
	                    	// A child pointing to itself is attached to the current top-level position
	                    	m_Item1.setParentId((n.getId() == n.getParentID()) ? _position : n.getParentID());
	                    	m_Item1.setTabType(EnumExpandTabType.二级分类.toValue());
	                    	m_Item1.setTypeId(String.valueOf(n.getId()));
	                    	m_Item1.setTypeName(n.getCategoryName());
	                    	m_Item1.setPicId(R.drawable.ic_check);
	                    	list.add(m_Item1);
						}
                	}
                	_position++;
                	m_SecondCategoryList.add(list);
                	// Runs once per category with index 0, so it refills the panel's visible
                	// children from the first category's list as that list is built.
                	m_ViewMiddle.setFristDefault(0);
                }
			}
			// Old panels are dropped before new ones are added, so repeated calls do not stack
			// tabs.
			m_ExpandTabView.removeAllViews();
			m_ExpandTabView.removeAllViewsInLayout();
			m_ViewRight = new ExpandTabItemRight(m_Context, p_SortList);
			m_TextArray.clear();
			// Title order matches view order: index 0 is the category panel and index 1 the sort
			// panel, which getPositon relies on.
			m_TextArray.add(m_SelectTypesTitle);
			m_TextArray.add(m_SelectSortsTitle);
			m_ViewArray.clear();
			m_ViewArray.add(m_ViewMiddle);
			m_ViewArray.add(m_ViewRight);
			m_ExpandTabView.setValue(m_TextArray, m_ViewArray);
			m_ViewMiddle.setOnSelectListener(new ExpandTabItemMultistage.OnSelectListener() 
			{
				@Override
				public void getValue(ExpandTabModels tExpandTabs) 
				{
					onRefresh(m_ViewMiddle, tExpandTabs);
				}
			});
			
			m_ViewRight.setOnSelectListener(new ExpandTabItemRight.OnSelectListener() 
			{
				@Override
				public void getValue(String distance, ExpandTabModels showText) 
				{
					onRefresh(m_ViewRight, showText);
				}
			});
		}
		// Sits outside the guard so that a category set through setCurrentClassTitle is still
		// applied when no new data is given.
		m_ViewMiddle.setUp();
	}
	
	private void onRefresh(View view, ExpandTabModels info) 
	{
		if(m_ExpandTabView != null)
		{
			m_ExpandTabView.onPressBack();
		}

		// Returns -1 when the view is not a registered panel, which skips the title update but
		// still stores the id.
		int position = getPositon(view);
		if(info != null)
		{
			if (position >= 0 && !m_ExpandTabView.getTitle(position).equals(info.getTypeName())) 
			{
				String title = info.getTypeName();
				// For a "全部" child the tab shows the first-level name at the item's parent id; for
				// example, a self-parented child under the second category has parent id 1, giving
				// the name from m_FirstCategoryList.get(1).
				if (title.equals("全部"))
				{
					title = m_FirstCategoryList.get(info.getParentId()).getTypeName();
				}
				
				m_ExpandTabView.setTitle(title, position);
				
				if (info.getTabType() == EnumExpandTabType.排序.toValue())
				{
					m_SelectSortsTitle = title;
				}
				else
				{
					m_SelectTypesTitle = title;
				}
			}
			
			// Sort items change only m_Order; any other tab type replaces the current category id.
			if (info.getTabType() != EnumExpandTabType.排序.toValue())
			{
				m_CurrentCategoryId = info.getTypeId();
			}
			else
			{
				m_Order = info.getTypeId();
			}
			
			if (m_IOnSelectListener != null)
			{
				m_IOnSelectListener.onSelect();
			}
		}
	}
	
	public interface IOnSelectListener
	{
		void onSelect();
	}
    
    private IOnSelectListener m_IOnSelectListener;
	
	/**
	 * Compares by identity, returning 0 for the category panel and 1 for the sort panel.
	 */
	private int getPositon(View tView) 
	{
		for (int i = 0; i < m_ViewArray.size(); i++) 
		{
			if (m_ViewArray.get(i) == tView) 
			{
				return i;
			}
		}
		return -1;
	}
	
	public void setOnSelectListener(IOnSelectListener listener)
	{
		m_IOnSelectListener = listener;
	}
	
	public void hidePopWindow()
	{
		m_ExpandTabView.onPressBack();
	}
	
	/**
	 * Only stores the target; setUp, run at the end of setListData, looks the category up by this
	 * id.
	 */
	public void setCurrentClassTitle(String title, int id)
	{
	   m_ViewMiddle.setCurrentClassTitle(title, id);
	   m_SelectTypesTitle = title;
	}
}
