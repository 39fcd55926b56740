/*
 * Full-screen bottom popup that lists bank models by name and shows a check mark on the selected
 * row. The constructor wires the list, cancel button and outside-touch handling. setDatas and
 * setCurrentIndex feed the inner adapter and refresh it. A row tap records the index, refreshes
 * the check mark, then dismisses shortly after. Callers read the choice back through
 * getCurrentIndex, since no selection listener is exposed.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimedor.elegantlife.models.BankModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.List;

public class PicPopWindow extends PopupWindow {

	/**
	 * Index of the checked row. It starts at 0, so the first row shows checked until changed, and
	 * an index outside the data marks no row.
	 */
	private int currentIndex;

	private Context context;
	private ListView listView;
	/**
	 * The popup's own list, filled by copying in setDatas; the adapter reads it directly.
	 */
	private List<BankModels> datas;
	private View viewMenu;
	private Button btn_cancel;
	private PicAdapter picAdapter;

	public PicPopWindow(Context context) {

		super();

		this.context = context;

		datas = new ArrayList<BankModels>();
		picAdapter = new PicAdapter();

		viewMenu = LayoutInflater.from(context).inflate(R.layout.popwindow,
				null);
		listView = (ListView) viewMenu.findViewById(R.id.pop_listview);
		listView.setAdapter(picAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				currentIndex = position;

				picAdapter.notifyDataSetChanged();
				// The dismiss is posted 60 ms later on the current thread's looper, which gives
				// the refreshed check mark a chance to be drawn before the window closes.
				new Handler().postDelayed(new Runnable() {

					public void run() {

						dismiss();
					}

				}, 60L);

			}
		});

		btn_cancel = (Button) viewMenu.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// Releasing above the top of pop_layout dismisses the popup. Example: with the panel top
		// at 800, release at y 500 closes it, while release at y 900 does not. Returning true
		// consumes every touch that reaches the root view.
		viewMenu.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int hight = viewMenu.findViewById(R.id.pop_layout).getTop();
				int point = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (point < hight) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 设置SelectPicPopupWindow的View
		this.setContentView(viewMenu);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	public void setDatas(List<BankModels> list) {

		// A null list is ignored and the current rows stay. Otherwise the contents are replaced
		// while the list object itself is kept.
		if (list != null) {
			datas.clear();
			datas.addAll(list);

			picAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the internal list itself, so caller edits reach the adapter and appear on its next
	 * refresh.
	 */
	public List<BankModels> getDatas() {

		return datas;
	}

	public void setCurrentIndex(int index) {

		this.currentIndex = index;
		picAdapter.notifyDataSetChanged();

	}

	public int getCurrentIndex() {

		return currentIndex;
	}

	/**
	 * An inner class, so it reads the outer datas and currentIndex directly; every setter's
	 * notifyDataSetChanged redraws through it.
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

				convertView = View.inflate(context,
						R.layout.list_item_popwindow, null);

				hodler = new ViewHodler();

				hodler.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_item_pop_bankname);
				hodler.tvSubTitle = (TextView) convertView
						.findViewById(R.id.tv_item_pop_banknum);
				hodler.ivRight = (ImageView) convertView
						.findViewById(R.id.iv_item_pop_right);

				convertView.setTag(hodler);

			} else {

				hodler = (ViewHodler) convertView.getTag();
			}

			BankModels model = datas.get(position);

			hodler.tvTitle.setText(model.getBankName());
			// The subtitle is cleared and hidden on every bind, so only the bank name shows.
			hodler.tvSubTitle.setText("");
			hodler.tvSubTitle.setVisibility(View.GONE);
			
			// Visibility is set in both branches so a recycled row never keeps a stale check mark.
			// INVISIBLE keeps the icon's space, so rows stay aligned.
			if (position == currentIndex)
				hodler.ivRight.setVisibility(View.VISIBLE);
			else
				hodler.ivRight.setVisibility(View.INVISIBLE);

			return convertView;
		}

	}

	private class ViewHodler {

		TextView tvTitle;
		TextView tvSubTitle;
		ImageView ivRight;
	}

	/**
	 * Title and subtitle pair whose fields default to empty strings; toString prints both fields.
	 */
	public static class PicModel {
		private String title = "";
		private String subTitle = "";

		public PicModel() {
			super();
		}

		public PicModel(String title, String subTitle) {
			super();
			this.title = title;
			this.subTitle = subTitle;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		@Override
		public String toString() {
			return "PicModel [title=" + title + ", subTitle=" + subTitle + "]";
		}
	}
}
