/*
 * A list adapter for tab filter entries that tracks one selection and colors rows by their tab
 * type. The selection is held as a position, a type name and a type id; getView marks a row as
 * selected by comparing the row's type id with selectedId. All rows share one click listener,
 * which reads the row's position from a view tag, updates the selection, refreshes the list and
 * then calls the OnItemClickListener.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;
import com.mimedor.elegantlife.models.ExpandTabModels;
import com.mimedor.elegantlife.tt.R;

import java.util.List;

public class ExpandTabAdapter extends BaseAdapter{

	/**
	 * -1 means no position has been chosen yet.
	 */
	private int selectedPos = -1;
	
	private String selectedText = "";
	
	private String selectedId = "";
	
	private OnItemClickListener mOnItemClickListener;
	
	private Context mContext;

	/**
	 * A value of 1 hides the count label on every row, whatever counts the data holds.
	 */
	private int isRecommend = 0;

	private List<ExpandTabModels> datas;

	private View.OnClickListener onClickListener;

	public ExpandTabAdapter(Context context, List<ExpandTabModels> listData ,int isRecommend){
		this.mContext = context;
		this.datas = listData;
		this.isRecommend = isRecommend;

		init();
	}

	private void init(){
		onClickListener = new View.OnClickListener() {
			public void onClick(View view) {

				// The position comes from the tag written at the end of getView, so a recycled row
				// reports the position it was last bound to.
				selectedPos = (Integer) view.getTag(R.id.expandtab_pos);
				setSelectedPosition(selectedPos);
				
				if(null != mOnItemClickListener){
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ExpandTabModels getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int pos){
		// Positions at or beyond the list size are ignored, and nothing is refreshed.
		if (null != datas && pos < datas.size()){
			this.selectedPos = pos;
			this.selectedText = datas.get(pos).getTypeName();
			this.selectedId = datas.get(pos).getTypeId();
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores pos even when it is out of range and never refreshes, so callers must call
	 * notifyDataSetChanged themselves before the change shows.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		this.selectedPos = pos;
		if (null != datas && pos < datas.size()) {
			this.selectedText = datas.get(pos).getTypeName();
			this.selectedId = datas.get(pos).getTypeId();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ExpandTabModels info = getItem(position);
		Holder m_Holder;
		if(convertView == null){
			m_Holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_expandtab_item, null);
			m_Holder.llyt_expandtab = (LinearLayout) convertView.findViewById(R.id.llyt_expandtab);
			m_Holder.iv_type_pic = (ImageView) convertView.findViewById(R.id.iv_type_pic);
			m_Holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
			m_Holder.tv_type_count = (TextView) convertView.findViewById(R.id.tv_type_count);
			convertView.setTag(R.id.expandtab_object, m_Holder);
		}else{
			m_Holder = (Holder) convertView.getTag(R.id.expandtab_object);
		}
		// Ids of zero or below leave the image view's background as it was.
		if(info.getPicId() > 0){
			m_Holder.iv_type_pic.setBackgroundDrawable(mContext.getResources().getDrawable(info.getPicId()));
		}
		
		m_Holder.tv_type_title.setText(info.getTypeName());
		if(isRecommend == 1){
			m_Holder.tv_type_count.setVisibility(View.GONE);
		}else{
			if(!StringUtils.isEmpty(info.getTypeCount())){
				m_Holder.tv_type_count.setVisibility(View.VISIBLE);
				m_Holder.tv_type_count.setText("(" + info.getTypeCount() + ")");
			}else{
				m_Holder.tv_type_count.setVisibility(View.GONE);
			}
		}
		
		// For 二级分类 and 排序 rows the picture view serves as the selection mark, shown only when the
		// row's type id equals selectedId.
		if(info.getTabType() == ExpandTabBindData.EnumExpandTabType.二级分类.toValue() || info.getTabType() == ExpandTabBindData.EnumExpandTabType.排序.toValue())
		{
			m_Holder.tv_type_title.setTextColor(Color.parseColor("#cd9c70"));
			
			if(selectedId != null && selectedId.equals(info.getTypeId()))
			{
				m_Holder.iv_type_pic.setVisibility(View.VISIBLE);
				m_Holder.tv_type_title.setTextColor(Color.parseColor("#cd9c70"));
			}else
			{
				m_Holder.iv_type_pic.setVisibility(View.GONE);
				m_Holder.tv_type_title.setTextColor(Color.parseColor("#cd9c70"));
			}
		}else
		{
			m_Holder.tv_type_title.setTextColor(Color.parseColor("#4d4b4c"));
		}
		
		// This block runs after the one above, so for 排序 rows its colors win: selected gives
		// #cd9c70 text on #5f5d5e, otherwise #4d4b4c text on #fefefe. 二级分类 rows keep #cd9c70 text
		// on #5f5d5e, and 一级分类 rows keep the #4d4b4c text from above unless selected.
		if(info.getTabType() == ExpandTabBindData.EnumExpandTabType.一级分类.toValue() || info.getTabType() == ExpandTabBindData.EnumExpandTabType.排序.toValue())
		{
			if(selectedId != null && selectedId.equals(info.getTypeId()))
			{
				m_Holder.llyt_expandtab.setBackgroundColor(Color.parseColor("#5f5d5e"));
				m_Holder.tv_type_title.setTextColor(Color.parseColor("#cd9c70"));
			}else
			{
				m_Holder.llyt_expandtab.setBackgroundColor(Color.parseColor("#fefefe"));
				m_Holder.tv_type_title.setTextColor(Color.parseColor("#4d4b4c"));
			}
			
			if(info.getTabType() == ExpandTabBindData.EnumExpandTabType.排序.toValue())
			{
			}
		}else
		{
			m_Holder.llyt_expandtab.setBackgroundColor(Color.parseColor("#5f5d5e"));
		}
		
		// Rewritten on every bind because a recycled view still carries the tag of its earlier
		// position.
		convertView.setTag(R.id.expandtab_pos, position);
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l){
		this.mOnItemClickListener = l;
	}
	
	public interface OnItemClickListener{
		void onItemClick(View v, int position);
	}
	
	static class Holder{
		LinearLayout llyt_expandtab;
		ImageView iv_type_pic;
		TextView tv_type_title;
		TextView tv_type_count;
	}
}
