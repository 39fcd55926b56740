/*
 * Shows a full-screen, focusable popup holding two category lists, where tapping a row records its
 * position, moves the highlight and reports the choice through the OnTopMenuState listener. Each
 * list has its own adapter, backing list and selected index, and both adapters read those indices
 * from the outer instance when drawing rows. A tap in the first list closes the popup only when
 * setSingleMenu has hidden the second list; otherwise the popup stays open for a second-level
 * pick, which reports both indices and then closes. The corner image closes the popup without a
 * selection.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimedor.elegantlife.models.CategoryModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.List;

public class TopPopupCategory extends PopupWindow {
	/**
	 * Optional listener; every callback is guarded, so without one a tap only dismisses the popup.
	 */
	private  TopCategoryMenu.OnTopMenuState otms;
	private Context context;
	private View viewMenu;
	private ListView listView;
	private ListView listView2;
	private List<CategoryModels>datas;
	private List<CategoryModels>datas2;
	private PicAdapter picAdapter;
	private PicAdapter picAdapter2;
	/**
	 * Starts at 0, so the first row is highlighted until a tap or setCurrentIndex changes it, and
	 * it is not reset when setDatas replaces the rows.
	 */
	private int currentIndex;
	private int currentIndex2;
	private ImageView img_cate_type;
	
	public TopPopupCategory(Context context){
		this.context=context;
		datas=new ArrayList<CategoryModels>();
		datas2=new ArrayList<CategoryModels>() ;
		// The adapters keep references to datas and datas2, which is why setDatas and setDatas2
		// refill those lists in place instead of replacing them.
		picAdapter=new PicAdapter(datas,0);
		picAdapter2=new PicAdapter(datas2,1);
		viewMenu=LayoutInflater.from(context).inflate(R.layout.popup_top_category, null);
		listView=(ListView) viewMenu.findViewById(R.id.pop_listview1);
		listView.setAdapter(picAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex=position;
				picAdapter.notifyDataSetChanged();
				if (otms!=null) {
					otms.selecor(0,currentIndex);
				}
				// In two-level mode the popup stays open here, and the second list's rows change
				// only through setDatas2.
				if (listView2.getVisibility()==View.GONE) {
					TopPopupCategory.this.dismiss();
					if (otms!=null) {
						otms.closeMenu();
					}
				}
			}
		});
		listView2=(ListView) viewMenu.findViewById(R.id.pop_listview2);
	
		listView2.setAdapter(picAdapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex2=position;
				picAdapter2.notifyDataSetChanged();
				if (otms!=null) {
					// Sends the first list's index along with the second, so a second-level pick
					// carries both levels.
					otms.selecor(0,currentIndex,currentIndex2);
				}
				TopPopupCategory.this.dismiss();
				if (otms!=null) {
					otms.closeMenu();
				}
			}
		});
		img_cate_type=(ImageView) viewMenu.findViewById(R.id.img_cate_type);
		img_cate_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopPopupCategory.this.dismiss();
				if (otms!=null) {
					otms.closeMenu();
				}
				
			}
		});
		
		this.setContentView(viewMenu);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	
	/**
	 * Must be called for single-level use, because the first list's click handler checks this
	 * visibility to decide whether a tap closes the popup.
	 */
	public void setSingleMenu(){
		listView2.setVisibility(View.GONE);
	}
	
	
	/**
	 * Moves only the highlight and calls no listener, so a previous choice can be shown before the
	 * popup opens.
	 */
	public void setCurrentIndex(int index){
		currentIndex=index;
		picAdapter.notifyDataSetChanged();
	}
	
	public void setCurrentIndex2(int index){
		currentIndex2=index;
		picAdapter2.notifyDataSetChanged();
	}
	
	public void setOnMenuState(TopCategoryMenu.OnTopMenuState otms){
		this.otms=otms;
	}
	
	/**
	 * A null argument is ignored and the old rows stay; otherwise the rows are replaced and the
	 * list redrawn.
	 */
	public void setDatas(List<CategoryModels>datas){
		if (datas!=null) {
			this.datas.clear();
			this.datas.addAll(datas);
			picAdapter.notifyDataSetChanged();
		}
	}
	
	public void setDatas2(List<CategoryModels>datas2){
		if (datas2!=null) {
			this.datas2.clear();
			this.datas2.addAll(datas2);
			picAdapter2.notifyDataSetChanged();
		}
	}

	public class PicAdapter extends BaseAdapter{
		private List<CategoryModels> listData;
		// 0: first list (uses currentIndex), otherwise second list (uses currentIndex2)
		private int state;
		public PicAdapter(List<CategoryModels>listData,int state){
			this.listData=listData;
			this.state=state;
		}
		@Override
		public int getCount() {
			return this.listData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler=null;
			if (convertView==null) {
				convertView=View.inflate(context, R.layout.item_top_popwindow, null);	
				hodler=new ViewHodler();
				hodler.tvTitle=(TextView) convertView.findViewById(R.id.tv_item_pop_bankname);
				hodler.ivRight=(ImageView) convertView.findViewById(R.id.iv_item_pop_right);
				convertView.setTag(hodler);
			}else {
				hodler=(ViewHodler) convertView.getTag();
			}
			CategoryModels businessModel=listData.get(position);
			hodler.tvTitle.setText(businessModel.getCategoryName());
			int index=0;
			// Example: with currentIndex 2 and currentIndex2 0, row 2 of the first list and row 0
			// of the second are highlighted.
			if (state==0) {
				index=currentIndex;
			}else {
				index=currentIndex2;
			}
			// Both branches set all three properties because a recycled row keeps whatever its
			// previous position left on it; a row reused from selected position 2 for position 7
			// must have its check image hidden again.
			if(position==index){
				hodler.ivRight.setVisibility(View.VISIBLE);
				hodler.tvTitle.setBackground(new ColorDrawable(0xff5f5d5d));
				hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_c));
			}
			else{
				hodler.ivRight.setVisibility(View.INVISIBLE);
				hodler.tvTitle.setBackground(new ColorDrawable(0x00000000));
				hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
			}
			return convertView;
		}
		
	}
	/**
	 * Holds a row's two child views in its tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	private class ViewHodler{
		TextView tvTitle;
		ImageView ivRight;
	}
}
