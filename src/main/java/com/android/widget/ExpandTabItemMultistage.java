/*
 * Implements a two-column picker in which the left list shows first-level items and the right list
 * shows the children of the selected one. children holds one child list per first-level index, and
 * childrenItem is the single list behind the right adapter, cleared and refilled whenever the
 * selected group changes. tEaraPosition and tBlockPosition track the selected group and child
 * rows, and setDefaultSelect scrolls both lists to them. A child tap sends its item to
 * OnSelectListener, a group change sends the group item to OnFirstSelectListener, and setUp can
 * hide the left list to show only a preset category's children.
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

public class ExpandTabItemMultistage extends RelativeLayout implements ExpandTabBaseAction 
{
    private ExpandTabAdapter groupAdapter;
    private ExpandTabAdapter childAdapter;
    private OnSelectListener mOnSelectListener;
    private OnFirstSelectListener mOnFirstSelectListener;
    private ListView regionListView;
    private ListView plateListView;
    /**
     * Target category id from setCurrentClassTitle; it is 0 until set and is compared with each
     * item's string type id in setUp.
     */
    private int currentTypeId;

    private String currentTypeTitle="";

    private List<ExpandTabModels> items = Collections.synchronizedList(new ArrayList<ExpandTabModels>());
    private List<ExpandTabModels> childrenItem = Collections.synchronizedList(new ArrayList<ExpandTabModels>());
    private List<List<ExpandTabModels>> children = new ArrayList<List<ExpandTabModels>>();
    private int tEaraPosition;
    private int tBlockPosition;
    private String showString = "不限";

    public String getShowText() 
    {
        return showString;
    }

    public ExpandTabItemMultistage(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        tEaraPosition = 0;
        tBlockPosition = 0;
        init(context);
    }

    /**
     * Keeps the caller's lists by reference, so later changes to them show up here; a negative
     * position is clamped to 0.
     */
    public ExpandTabItemMultistage(Context context, List<ExpandTabModels> items,  List<List<ExpandTabModels>> childs, int postion)
    {
        super(context);
        tEaraPosition = 0;
        tBlockPosition = 0;
        this.items = items;
        this.children = childs;
        if(postion <= 0)
        	postion = 0;
        this.tEaraPosition = postion;
        init(context);
    }
    
    public void updateShowText(String showArea, String showBlock) 
    {
    	if(showArea == null || showBlock == null)
    		return;
    	
    	// Finds the group whose type id equals showArea and loads its children; if none matches,
    	// childrenItem keeps its previous content.
    	for(int i=0;i<items.size();i++)
    	{
    		if(items.get(i).getTypeId().equals(showArea))
    		{
    			groupAdapter.setSelectedPosition(i);
    			childrenItem.clear();
    			if(i<children.size())
    				childrenItem.addAll(children.get(i));
    			
    			this.tEaraPosition = i;
    			break;
    		}
    	}
	    for(int i=0;i<childrenItem.size();i++)
	    {
	    	// "不限" is removed from the child id before comparing, so a trimmed showBlock can match
	    	// such an id.
	    	if(childrenItem.get(i).getTypeId().replace("不限", "").equals(showBlock.trim()))
	    	{
	    		childAdapter.setSelectedPosition(i);
	    		tBlockPosition = i;
	    		break;
	    	}
	    }
    
	    setDefaultSelect();
    }

    private void init(Context context) 
    {
    	LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mInflater.inflate(R.layout.widget_expandtab_view_multistage, this, true);
        regionListView = (ListView) findViewById(R.id.listView_parent);
        plateListView = (ListView) findViewById(R.id.listView_child);
        // groupAdapter is set up first; childAdapter is created below only after childrenItem has
        // been filled for the starting group.
        groupAdapter = new ExpandTabAdapter(context, items, 1);
        groupAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new ExpandTabAdapter.OnItemClickListener() 
        {
			@Override
			public void onItemClick(View view, int position) 
			{
                // A group with no matching child list is ignored, leaving both the child list and
                // the listener untouched.
                if (position < children.size())
                {
                	childrenItem.clear();
                	childrenItem.addAll(children.get(position));
                    childAdapter.notifyDataSetChanged();
                    if (mOnFirstSelectListener != null) 
                    {
                    	mOnFirstSelectListener.getValue(items.get(position));
                    }
                }
			}
		});
        if(tEaraPosition==0)
        	childrenItem.clear();
        
        // Preloads the children of the starting group so the right list is not empty on first
        // display.
        if(tEaraPosition < children.size())
        	childrenItem.addAll(children.get(tEaraPosition));
        
        childAdapter = new ExpandTabAdapter(context, childrenItem, 1);
        childAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListView.setAdapter(childAdapter);
        
        childAdapter.setOnItemClickListener(new ExpandTabAdapter.OnItemClickListener() 
        {

            @Override
            public void onItemClick(View view, int position) 
            {
                // Records the tapped child's type id even when no listener is set.
                showString = childrenItem.get(position).getTypeId();

                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(childrenItem.get(position));
                }
            }
        });
        // Guarded because the starting group may have fewer children than tBlockPosition, or none
        // at all.
        if(tBlockPosition < childrenItem.size())
        	showString = childrenItem.get(tBlockPosition).getTypeId();
        
        // Strips "不限" from the shown text, which leaves an empty string when the id is exactly
        // that word.
        if (showString.contains("不限")) {
        	showString = showString.replace("不限", "");
		}
        
        setDefaultSelect();
    }

    @Override
    public void hide()
    {

    }

    @Override
    public void show() 
    {

    }
    
    /**
     * Only scrolls the lists; the highlighted rows are set separately through the adapters.
     */
    public void setDefaultSelect() 
    {
    	regionListView.setSelection(tEaraPosition);
    	plateListView.setSelection(tBlockPosition);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) 
    {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener 
    {
        public void getValue(ExpandTabModels showText);
    }
    
    public void setOnFirstSelectListener(OnFirstSelectListener onFirstSelectListener) 
    {
        mOnFirstSelectListener = onFirstSelectListener;
    }
    
    public interface OnFirstSelectListener 
    {
        public void getValue(ExpandTabModels showText);
    }

    /**
     * Performs the same refill as a group tap but is called from code; for example, position 0
     * loads children.get(0) and reports items.get(0).
     */
    public void setFristDefault(int position)
    {
    	if (position < children.size()) 
        {
        	childrenItem.clear();
        	childrenItem.addAll(children.get(position));
            childAdapter.notifyDataSetChanged();
            if (mOnFirstSelectListener != null) 
            {
            	mOnFirstSelectListener.getValue(items.get(position));
            }
        }
    }
    
    public void setCurrentClassTitle(String title, int id)
    {
    	currentTypeTitle = title;
    	currentTypeId = id;
    }
    
    // When a current category is set, hide the first level and show that category's children
    public void setUp()
    {
    	// Only the first item whose id matches currentTypeId is used, and nothing changes when
    	// none matches. After hiding the left list it fires the group listener, then picks the
    	// first child and fires the select listener, so a host such as ExpandTabBindData receives
    	// that child as a selection.
    	for (int i=0; i<items.size(); i++)
    	{
    		if (items.get(i).getTypeId().equals(String.valueOf(currentTypeId)))
    		{
    			regionListView.setVisibility(View.GONE);
    			childrenItem.clear();
            	childrenItem.addAll(children.get(i));
                childAdapter.notifyDataSetChanged();
                if (mOnFirstSelectListener != null) 
                {
                	mOnFirstSelectListener.getValue(items.get(i));
                }
                if (!childrenItem.isEmpty())
                {
                    showString = childrenItem.get(0).getTypeId();
                    if (mOnSelectListener != null) 
                    {
                        mOnSelectListener.getValue(childrenItem.get(0));
                    }
                }
                break;
    		}
    	}
    }
}
