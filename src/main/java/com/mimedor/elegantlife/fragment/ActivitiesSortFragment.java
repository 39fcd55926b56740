/*
 * Shows a grid of service categories loaded from the server and opens the merchant service screen
 * for the category tapped. onCreateView runs viewInit and then dataInit: the first finds the
 * views, and the second binds the adapter to a list and makes the first request. The request
 * callback refills that same list and then either refreshes the grid or shows a tip layout. The
 * tip area also acts as a retry button, because tapping it calls getData again.
 */
package com.mimedor.elegantlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.components.HttpCallBack;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.ServiceTypeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.models.ServiceTypeModel;
import com.mimedor.elegantlife.tt.MerchantServiceActivity;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动分类
 *
 */
public class ActivitiesSortFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View sortView;
	private GridView prgv_articlecategory;
	private ServiceTypeAdapter serviceTypeAdapter;
	private List<ServiceTypeModel> serviceTypeList;
	/**
	 * Holds either the no-content layout or the error layout, chosen by setTips, and is hidden
	 * once data arrives.
	 */
	private LinearLayout rlyt_datatip;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		sortView = inflater.inflate(R.layout.activity_article_category, null);
		// viewInit must run first, because dataInit sets the adapter and click listener on the
		// grid that viewInit looks up.
		viewInit();
		dataInit();
		return sortView;
	}

	/**
	 * 视图初始
	 */
	private void viewInit() {
		prgv_articlecategory = (GridView) sortView
				.findViewById(R.id.prgv_articlecategory);
		rlyt_datatip = (LinearLayout) sortView.findViewById(R.id.rlyt_datatip);
		rlyt_datatip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void dataInit() {
		// The adapter keeps a reference to this list, so the callback changes it in place and
		// calls notifyDataSetChanged instead of replacing it.
		serviceTypeList = new ArrayList<ServiceTypeModel>();
		serviceTypeAdapter = new ServiceTypeAdapter(getActivity(),
				serviceTypeList);
		prgv_articlecategory.setAdapter(serviceTypeAdapter);
		prgv_articlecategory.setOnItemClickListener(this);
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// When offline, only a toast is shown and the grid and tip area stay as they are.
		if (NetHelper.isNetworkConnected()) {
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("parentid", "0");
			m_Map.put("categorytype", "2");
			RequestHelper.getInstance(getActivity()).requestServiceData(
					"IBusinessBaseData.GetBusinessCategoryByParentID", m_Map,
					m_CallBack);
		} else {
			ToastHelper.showNetErrorToast();
		}
	}

	private HttpCallBack m_CallBack = new HttpCallBack() {

		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			// Clearing first makes a retry replace the earlier results instead of appending to
			// them.
			serviceTypeList.clear();
			try {
				JSONArray array = new JSONArray(p_RequestData
						.getJsonResultStr());
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ServiceTypeModel model = new ServiceTypeModel();
					// optInt and optString return 0 or an empty string for a missing key instead
					// of throwing, so a JSONException comes only from a malformed array or
					// element.
					model.setId(object.optInt("ID"));
					model.setCategoryName(object.optString("CategoryName"));
					model.setParentID(object.optInt("ParentID"));
					model.setCategoryIco(object.optString("CategoryIco"));
					serviceTypeList.add(model);
				}
				// A non-empty result hides the tip; an empty array shows tip 1, the no-content
				// layout.
				if (serviceTypeList.size() != 0) {
					serviceTypeAdapter.notifyDataSetChanged();
					rlyt_datatip.setVisibility(View.GONE);
				} else {
					setTips(1);
				}
			} catch (JSONException e) {
				// A parse error shows the same layout as a request failure.
				setTips(2);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			setTips(2);
		}
	};

	/**
	 * 设置消息提示
	 */
	private void setTips(int index) {
		// Removing the old child first keeps repeated calls from stacking tip views.
		rlyt_datatip.removeAllViews();
		rlyt_datatip.setVisibility(View.VISIBLE);
		// Index 1 picks view_nocontenttip and any other value picks list_nonedata; for example,
		// onFailure calls setTips(2) and gets list_nonedata.
		if (index == 1) {
			View feildView = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_nocontenttip, null);
			rlyt_datatip.addView(feildView);
		} else {
			View nodataView = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_nonedata, null);
			rlyt_datatip.addView(nodataView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle m_Bundle = new Bundle();
		m_Bundle.putBoolean("isserach", false);
		// Concatenating with an empty string turns a null category name into the text "null"
		// instead of a null extra.
		m_Bundle.putString("title", serviceTypeList.get(arg2)
				.getCategoryName() + "");
		Intent m_Intent = new Intent(getActivity(),
				MerchantServiceActivity.class);
		m_Intent.putExtras(m_Bundle);
		// Passing false keeps this activity open while still applying the slide-in animation from
		// BaseFragment.
		startActivity(m_Intent, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the page time is counted only while the fragment is
		// visible.
		MobclickAgent.onPageStart("活动分类");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动分类");
	}
}
