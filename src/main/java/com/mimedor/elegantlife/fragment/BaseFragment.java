/*
 * Base fragment whose five-argument onCreateView inflates a layout, creates the loading dialog
 * once, and runs the hooks in the order initView, setListener, initData. That order lets
 * subclasses look up views before they attach listeners and load data. It also provides activity
 * start and back transitions with slide animations, and cancels pending requests when destroyed.
 */
package com.mimedor.elegantlife.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.components.RequestHelper;
import com.android.widget.LaodDialog;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;

import java.util.HashMap;

/**
 * 描述：Fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	private LaodDialog dialog;
	private View m_View;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			int resource, boolean attachToRoot, boolean hasTitle) {
		// The layout is inflated against the container for its layout parameters but not attached,
		// because the fragment framework attaches the returned view.
		m_View = inflater.inflate(resource, container, false);
		if (dialog == null) {
			dialog = new LaodDialog(getActivity());
		}
		init();
		return m_View;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returns null if called before the five-argument onCreateView has inflated a layout.
	 */
	public View findViewById(int id) {
		View m_result = null;
		if (m_View != null) {
			m_result = m_View.findViewById(id);
		}
		return m_result;
	}

	public void init() {
		initView();
		setListener();
		initData();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

	}

	/**
	 * 设置监听
	 */
	public void setListener() {
	}

	public void refreshFragment(HashMap<String, Object> p_MapParams) {

	}

	/**
	 * When finishing, the activity is removed from the App's list before finish; the slide
	 * animation is applied in both cases.
	 */
	protected void startActivity(Intent intent, boolean p_isFinish) {
		super.startActivity(intent);
		// 是否结束当前Activity
		if (p_isFinish) {
			App.getContext().removeActivity(getActivity());
			getActivity().finish();
		}
		// 切换动画
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public void back() {
		getActivity().finish();
		App.getContext().removeActivity(getActivity());
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Requires the dialog, which only the five-argument onCreateView creates.
	 */
	protected void showDialog() {
		dialog.show();
	}

	protected void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending requests registered for the host activity.
		RequestHelper.getInstance(getActivity()).cancelAllRequest(getActivity());
	}
}
