/*
 * Shows a full-screen, focusable popup with one list of city names. Tapping a row stores its
 * position, redraws the highlight, reports the choice to the OnTopMenuState listener with leading
 * code 1 and closes the popup. It reuses the two-list category layout with the second list hidden,
 * and the corner image closes the popup without a selection. Rows arrive through setDatas, which
 * refills the list the adapter already holds.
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

import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.List;

public class TopPopupLocation extends PopupWindow {
	/**
	 * Optional listener; every call is guarded, so without one a tap only dismisses the popup.
	 */
	private  TopCategoryMenu.OnTopMenuState otms;
	private Context context;
	private View viewMenu;
	private ListView listView;
	private ListView listView2;
	private List<CityModel>datas;
	private PicAdapter picAdapter;
	/**
	 * Highlighted row. It starts at 0, has no setter and changes only by tapping, and it keeps its
	 * value across setDatas.
	 */
	private int currentIndex;
	private ImageView img_cate_type;
	
	public TopPopupLocation(Context context){
		this.context=context;
		datas=new ArrayList<CityModel>();
		picAdapter=new PicAdapter(datas);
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
					// Reported before dismiss, so the listener receives the selection before
					// closeMenu.
					otms.selecor(1,currentIndex);
				}
				TopPopupLocation.this.dismiss();
				if (otms!=null) {
					otms.closeMenu();
				}
			}
		});
		listView2=(ListView) viewMenu.findViewById(R.id.pop_listview2);
		// Hidden at once because the shared layout holds two lists and this popup uses only the
		// first.
		listView2.setVisibility(View.GONE);
		img_cate_type=(ImageView) viewMenu.findViewById(R.id.img_cate_type);
		img_cate_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopPopupLocation.this.dismiss();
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
	
	
	
	public void setOnMenuState(TopCategoryMenu.OnTopMenuState otms){
		this.otms=otms;
	}
	
	/**
	 * Null keeps the current rows. Otherwise the cities are copied into the adapter's own list, so
	 * later changes to the caller's list do not appear until setDatas is called again.
	 */
	public void setDatas(List<CityModel>datas){
		if (datas!=null) {
			this.datas.clear();
			this.datas.addAll(datas);
			picAdapter.notifyDataSetChanged();
		}
	}

	public class PicAdapter extends BaseAdapter{
		private List<CityModel> listData;
		public PicAdapter(List<CityModel>listData){
			this.listData=listData;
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
			CityModel businessModel=listData.get(position);
			hodler.tvTitle.setText(businessModel.getName());
			// Each branch resets the check image, background and text color because convertView
			// may be a recycled row from the highlighted position. Example: after a refill to
			// three cities with currentIndex 0, only the first city is shown as selected.
			if(position==currentIndex){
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
	 * Caches the row's views in its tag, so they are looked up only when the row is inflated.
	 */
	private class ViewHodler{
		TextView tvTitle;
		ImageView ivRight;
	}
}
