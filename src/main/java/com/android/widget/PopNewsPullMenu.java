/*
 * Drop-down popup that shows article categories in a grid and marks the selected one by text
 * color. setDatas and setCurrentIndex update the shared list and index and refresh the grid. A tap
 * records the index, closes the popup, refreshes the colors and reports the position to the
 * listener set through setOnNewsPullMenuSelec. Width fills the parent and height wraps the grid
 * content.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimedor.elegantlife.models.ArticleClassModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.List;

public class PopNewsPullMenu extends PopupWindow {

	/**
	 * Starts at 0, so the first category is highlighted until setCurrentIndex or a tap changes it.
	 */
	private int currentIndex;

	private Context context;
	private GridView gridView;
	private List<ArticleClassModels> datas;
	private View viewMenu;
	private PicAdapter picAdapter;
	/**
	 * Optional; when null, a tap only moves the highlight and closes the popup.
	 */
	private OnNewsPullMenuSelec onNewsPullMenuSelec;

	public void setOnNewsPullMenuSelec(
			OnNewsPullMenuSelec onNewsPullMenuSelec) {
		this.onNewsPullMenuSelec = onNewsPullMenuSelec;
	}

	public PopNewsPullMenu(Context context) {

		super();

		this.context = context;
		viewMenu = LayoutInflater.from(context).inflate(
				R.layout.pop_news_pullmenu, null);
		// 设置SelectPicPopupWindow的View
		this.setContentView(viewMenu);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		datas = new ArrayList<ArticleClassModels>();
		picAdapter = new PicAdapter();
		gridView = (GridView) viewMenu.findViewById(R.id.pop_gridview);
		gridView.setAdapter(picAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				currentIndex = position;

				// The refresh after dismiss still matters, because the adapter's new colors show
				// the next time the popup opens. The listener runs last, after dismiss has been
				// requested.
				dismiss();
				picAdapter.notifyDataSetChanged();

				if (onNewsPullMenuSelec != null) {
					onNewsPullMenuSelec.selec(position);
				}

			}
		});
	}

	public void setCurrentIndex(int index) {

		this.currentIndex = index;
		picAdapter.notifyDataSetChanged();

	}

	/**
	 * A null list is ignored. Otherwise the items are copied into the popup's own list, so later
	 * edits to the caller's list do not reach the grid.
	 */
	public void setDatas(List<ArticleClassModels> list) {

		if (list != null) {
			datas.clear();
			datas.addAll(list);
			picAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An inner class, so it reads the outer datas and currentIndex; each setter's refresh redraws
	 * the grid through it.
	 */
	public class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHodler hodler;
			if (convertView == null) {

				convertView = View.inflate(context, R.layout.item_article_pullmenu,
						null);

				hodler = new ViewHodler();

				hodler.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_item_pop_bankname);
				convertView.setTag(hodler);

			} else {

				hodler = (ViewHodler) convertView.getTag();
			}

			ArticleClassModels model = datas.get(position);

			hodler.tvTitle.setText(model.getClassName());

			// Both colors are assigned on every bind so a recycled cell never keeps the highlight
			// of its previous position.
			if (position == currentIndex)
				hodler.tvTitle.setTextColor(context.getResources().getColor(
						R.color.main_tab_text_c));
			else
				hodler.tvTitle.setTextColor(context.getResources().getColor(
						R.color.main_tab_text_n));

			return convertView;
		}

	}

	private class ViewHodler {

		TextView tvTitle;
	}

	public interface OnNewsPullMenuSelec {

		/**
		 * Receives the tapped grid position, which indexes the list last passed to setDatas.
		 */
		public void selec(int position);
	}
}
