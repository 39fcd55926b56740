/*
 * Binds service categories to grid or list rows, each showing an icon loaded from a URL, a plain
 * colored backing image and the category name. getView reuses rows through the viewHolder tag,
 * sizes both images from the screen width, and schedules a corner-radius update that runs after
 * layout has given the images a width.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimedor.elegantlife.models.ServiceTypeModel;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.R;

import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceTypeModel> serviceTypeList;
	private String m_ImageUrl;

	public ServiceTypeAdapter(Context context,List<ServiceTypeModel> serviceTypeList) {
		this.context = context;
		this.serviceTypeList = serviceTypeList;
	}

	@Override
	public int getCount() {
		return serviceTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		viewHolder holder;
		if (view == null) {
			holder = new viewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_articlecategory, null);
			holder.iv_articlecategoryimage = (RoundedCornerImageView) view.findViewById(R.id.iv_articlecategoryimage);
			holder.tv_articlecategoryname = (TextView) view.findViewById(R.id.tv_articlecategoryname);
			holder.iv_image = (RoundedCornerImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		// The radius is applied 300 ms later, once the views have been measured. Each bind posts
		// another pair of these updates.
		setCornerRadius(holder.iv_articlecategoryimage);
		setCornerRadius(holder.iv_image);
		// The field is overwritten on every bind and is only used within this call.
		m_ImageUrl = serviceTypeList.get(position).getCategoryIco();
		ImageLoader.getInstance().displayImage(m_ImageUrl, holder.iv_articlecategoryimage, ImageLoaderHelper.options_400_400);
		holder.iv_image.setImageDrawable(new ColorDrawable(0xfff4eedd));
		// For example, on a 1080-pixel-wide screen the icon becomes 360+30=390 px square and the
		// backing image 360+45=405 px square, so the backing shows as a 15 px wider ring.
		setWidth(holder.iv_articlecategoryimage,context.getResources().getDisplayMetrics().widthPixels/3+30);
		setWidth(holder.iv_image,context.getResources().getDisplayMetrics().widthPixels/3+45);
		holder.tv_articlecategoryname.setText(serviceTypeList.get(position).getCategoryName());
		return view;
	}
	
	private class viewHolder
	{
		public RoundedCornerImageView iv_articlecategoryimage;
		public TextView tv_articlecategoryname;
		private RoundedCornerImageView iv_image;
	}
	
	/**
	 * 延迟设置圆角半径为控件宽度
	 * @param iv_articlecategoryimage
	 */
	private void setCornerRadius(final RoundedCornerImageView iv_articlecategoryimage){
		// Handler() binds to the Looper of the calling thread, so the radius update runs on the
		// thread that called getView.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sets the radius to the view's measured width at that moment. If layout has not
				// happened yet, the width and therefore the radius are 0.
				iv_articlecategoryimage.setCornerRadius(iv_articlecategoryimage.getWidth());
			}
		}, 300);
	}

	/**
	 * 设置图片宽高均为指定宽度
	 * 
	 * @param image
	 * @param width
	 */
	private void setWidth(RoundedCornerImageView image,int width) {
		ViewGroup.LayoutParams m_ItemParams = image.getLayoutParams();
		m_ItemParams.height = m_ItemParams.width;
		m_ItemParams.width = width;
		// The view ends up square, with its height equal to the new width, whatever values it had
		// before.
		m_ItemParams.height = m_ItemParams.width;
		image.setLayoutParams(m_ItemParams);
	}
}
