/*
 * Lets the user pick an area from a list sorted by initial letter, in one of two modes chosen by
 * the TYPE_CODE intent extra. In location-city mode one request loads every city, and tapping a
 * name saves it to preferences, broadcasts and closes. In delivery-address mode the list is
 * reloaded one level at a time by parent ID, starting from 0, until a pick at the third level
 * completes a DelveryAddressModels that is then broadcast. Both requests share m_CallBack, which
 * rebuilds m_SourceDateList and a new adapter. The side bar, the filter box and the row headers
 * read that list or the adapter's ListData. initData relies on the mode and the views that
 * initView sets up.
 */
package com.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.components.CharacterParserHelper;
import com.android.components.EmptyViewHelper;
import com.android.components.HttpCallBack;
import com.android.components.PinyinComparatorHelper;
import com.android.components.PreferencesHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.mimedor.elegantlife.models.AreaModels;
import com.mimedor.elegantlife.models.DelveryAddressModels;
import com.mimedor.elegantlife.models.SortModels;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCitySortListView extends BaseActivity implements BaseSimpleAdapter.IBaseSimpleAdapterListener, View.OnClickListener {

	/**
	 * Intent extra key for the mode. initView reads it with a default of 0, which matches neither
	 * constant, so initData then sends no request and the location layout stays visible.
	 */
	public final static String TYPE_CODE = "SELECTCITYTYPE_TYPE_CODE";
	/**
	 * 类型 选择定位城市
	 */
	public final static int TYPE_CODE_SELECTLOCATIONCITY = 1;
	/**
	 * 类型 选择送货地址
	 */
	public final static int TYPE_CODE_SELECTDELIVERYADDRESS = 2;

	/**
	 * 当前Intent传过来的参数
	 */
	private Intent m_IntentParams;
	/**
	 * 当前类型
	 */
	private int m_CurrentType;

	/**
	 * 当前上下文
	 */
	private Context m_Context;
	private ListView m_SortListView;
	private SideBarView m_SideBar;
	private TextView m_tvDialog;
	private ClearEditText m_ClearEditText;
	private CharacterParserHelper m_CharacterParserHelper;
	private PinyinComparatorHelper m_PinyinComparatorHelper;
	private BaseSimpleAdapter<SortModels> m_SortAdapter;
	/**
	 * Holds the full sorted list from the latest non-empty response. It is null until that
	 * response arrives, and both the side bar and the filter read it rather than the adapter's
	 * current rows.
	 */
	private List<SortModels> m_SourceDateList;
	/**
	 * 定位城市的控件
	 */
	private TextView tv_LocationCity;
	/**
	 * 定位城市布局
	 */
	private LinearLayout llyt_selectcitylocationcity;

	/**
	 * 当前数据选中的级数 全部由1开始
	 */
	private int m_SelectAreaLevel = 1;
	
	/**
	 * Collects the province, city and district IDs. It is created only in delivery-address mode,
	 * in initView.
	 */
	private DelveryAddressModels m_DelveryAddressModels;
	/**
	 * 选择送货地址时 依次拼接已选择的地址名称
	 */
	private String m_SelectDeliveryAddress = "";
	/**
	 * 当前请求服务的参数集合
	 */
	private Map<String, String> m_Map;
	/**
	 * Set to this activity in initView, so that each new adapter calls back into getView and
	 * isEnabled here.
	 */
	private BaseSimpleAdapter.IBaseSimpleAdapterListener m_IAdapterListener;
	/**
	 * 空白占位控件
	 */
	private EmptyViewHelper m_EmptyViewHelper = new EmptyViewHelper();

	/**
	 * 获取城市列表回调接口
	 */
	private HttpCallBack m_CallBack = new HttpCallBack() {

		// A null or empty result keeps the previous list and adapter, but the loading placeholder
		// is still removed.
		public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
			List<AreaModels> m_CityList = p_RequestData.getEntityListResult(AreaModels.class);
			if (m_CityList != null && m_CityList.size() > 0) {
				m_SourceDateList = filledData(m_CityList);
				// Enables the filter box only once there is data to filter.
				m_ClearEditText.setEnabled(true);
				// 根据a-z进行排序源数据
				Collections.sort(m_SourceDateList, m_PinyinComparatorHelper);

				// A new adapter is built for each response, so header lookups in
				// getPositionForSection read the newly loaded rows.
				m_SortAdapter = new BaseSimpleAdapter<SortModels>(m_Context, m_SourceDateList);
				m_SortAdapter.setAdapterListener(m_IAdapterListener);
				m_SortListView.setAdapter(m_SortAdapter);

			}
			m_EmptyViewHelper.removeEmptyView(m_SortListView);
		}

		@Override
		public void onFailure(String p_ErrorMsg) {
			// The list is left as it was. In delivery mode getAreaListByParentId has already
			// cleared the adapter, so only the failure view shows.
			m_EmptyViewHelper.showFailEmptyView(m_SortListView, m_Context);

		}
	};

	/**
	 * 右边滚动首字母时 执行相应动作 移动ListView到指定位置
	 */
	SideBarView.OnTouchingLetterChangedListener otlcl = new SideBarView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String p_Letter) {
			// The side bar can be touched before any data has arrived.
			if (m_SourceDateList == null) {
				return;
			}
			// 该字母首次出现的位置
			for (int i = 0; i < m_SourceDateList.size(); i++) {
				SortModels model = m_SourceDateList.get(i);
				// Matching is exact against the sort letter, which filledData sets to one
				// uppercase letter or "#". For example, touching "B" on a list whose first B row
				// is at index 3 selects row 3. A letter with no rows leaves the scroll position
				// unchanged.
				if (model.getSortLetters().equals(p_Letter)) {
					m_SortListView.setSelection(i);
					break;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.widget_cityselectsortlistview, R.layout.title_item);
	}

	@Override
	public void initView() {
		m_Context = this;
		m_IAdapterListener = this;
		m_IntentParams = getIntent();
		if (m_IntentParams != null) {
			m_CurrentType = m_IntentParams.getIntExtra(TYPE_CODE, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");

		m_CharacterParserHelper = CharacterParserHelper.getInstance();
		m_PinyinComparatorHelper = new PinyinComparatorHelper();

		m_SideBar = (SideBarView) findViewById(R.id.sidrbar);
		m_tvDialog = (TextView) findViewById(R.id.dialog);
		// Sets the drawable alpha to 100 of 255, which makes the letter popup's background
		// translucent.
		m_tvDialog.getBackground().setAlpha(100);
		m_SideBar.setTextView(m_tvDialog);

		// 设置右侧触摸监听
		m_SideBar.setOnTouchingLetterChangedListener(otlcl);

		tv_LocationCity = (TextView) findViewById(R.id.tv_LocationCity);

		// 后退按钮
		findViewById(R.id.iv_back).setOnClickListener(this);

		m_SortListView = (ListView) findViewById(R.id.country_lvcountry);

		m_ClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		llyt_selectcitylocationcity = (LinearLayout) findViewById(R.id.llyt_selectcitylocationcity);
		// 由传过来的类型来显示不同的布局
		switch (m_CurrentType) {
			// Delivery-address mode has no current-location header, so the location layout is
			// hidden.
			case TYPE_CODE_SELECTDELIVERYADDRESS :// 显示收货地址
				m_DelveryAddressModels = new DelveryAddressModels();
				// 隐藏定位主体
				llyt_selectcitylocationcity.setVisibility(View.GONE);
				break;
			default :
				break;
		}

		// 根据输入框输入值的改变来过滤搜索
		m_ClearEditText.addTextChangedListener(new TextWatcher() {

			// Filtering runs on every edit, including when the box is cleared.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void initData() {

		switch (m_CurrentType) {
			case TYPE_CODE_SELECTLOCATIONCITY :// 选择定位城市
				// 显示加载中的空白页
				m_EmptyViewHelper.showLoadingEmptyView(m_SortListView, this);
				// Passes no parameters, so the whole city list comes back in one response.
				RequestHelper.getInstance(this).requestServiceData("IAreaBaseData.GetCityAreaList", null, m_CallBack);
				break;
			case TYPE_CODE_SELECTDELIVERYADDRESS :// 选择送货地址
				// 获取根地址
				getAreaListByParentId(0);
				break;
			default :
				break;
		}

	}

	/**
	 * 根据基础ID获取城市列表
	 * 
	 * @param p_ParentId 上级地区ID
	 */
	private void getAreaListByParentId(int p_ParentId) {
		// Clears the previous level's rows while the next level loads, so they cannot be tapped
		// during that time.
		m_SortListView.setAdapter(null);
		// 显示加载中的空白页
		m_EmptyViewHelper.showLoadingEmptyView(m_SortListView, this);
		// Builds a fresh parameter map for each request.
		m_Map = new HashMap<String, String>();
		m_Map.put("parentid", String.valueOf(p_ParentId));
		RequestHelper.getInstance(this).requestServiceData("IAreaBaseData.GetAreaByParentIdToList", m_Map, m_CallBack);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param p_CityList 地区列表
	 */
	private List<SortModels> filledData(List<AreaModels> p_CityList) {
		List<SortModels> m_SortList = new ArrayList<SortModels>();
		SortModels m_SortModels;
		String m_CityName;
		String m_SortString;
		for (int i = 0; i < p_CityList.size(); i++) {
			m_SortModels = new SortModels();
			m_CityName = p_CityList.get(i).getAreaName();
			m_SortModels.setName(m_CityName);
			m_SortModels.setId(p_CityList.get(i).getID());

			// 汉字转换成拼音 取首字母
			m_SortString = m_CharacterParserHelper.getSelling(m_CityName).substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (m_SortString.matches("[A-Z]")) {
				m_SortModels.setSortLetters(m_SortString.toUpperCase());
			} else {
				m_SortModels.setSortLetters("#");
			}

			m_SortList.add(m_SortModels);
		}
		return m_SortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param p_FilterStr 过滤字符串
	 */
	public void filterData(String p_FilterStr) {
		// Assumes m_SourceDateList is already loaded. The filter box is enabled only after a
		// successful response.
		List<SortModels> m_FilterDateList = new ArrayList<SortModels>();
		if (TextUtils.isEmpty(p_FilterStr)) {
			// An empty filter reuses the source list itself, so the sort below re-sorts that list
			// in place.
			m_FilterDateList = m_SourceDateList;
		} else {
			m_FilterDateList.clear();
			for (SortModels sortModel : m_SourceDateList) {
				String name = sortModel.getName();
				// A row matches if its name contains the text or its converted spelling starts
				// with it. For example, "bei" matches a name whose spelling is "beijing".
				if (name.indexOf(p_FilterStr.toString()) != -1
						|| m_CharacterParserHelper.getSelling(name).startsWith(p_FilterStr.toString())) {
					m_FilterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(m_FilterDateList, m_PinyinComparatorHelper);
		// Replaces only the rows on display. m_SourceDateList stays whole, so later filters start
		// from the full list.
		m_SortAdapter.setListItem(m_FilterDateList);
	}

	/**
	 * Row views are reused through the ViewHolder tag. Each row shows a letter header only if it
	 * is the first row of its group.
	 */
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView) {

		ViewHolder viewHolder = null;
		View m_View = convertView;
		final SortModels m_SortModels = (SortModels) m_SortAdapter.getItem(position);
		if (m_View == null) {
			viewHolder = new ViewHolder();
			m_View = LayoutInflater.from(this).inflate(R.layout.widget_cityselectitem, null);
			viewHolder.tvTitle = (TextView) m_View.findViewById(R.id.widget_cityselectitem_title);
			viewHolder.tvLetter = (TextView) m_View.findViewById(R.id.widget_cityselectitem_catalog);
			viewHolder.tvAreaId = (TextView) m_View.findViewById(R.id.widget_cityselectitem_tv_areaid);
			m_View.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) m_View.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// For example, with letters [A, A, B], row 2 is the first B and shows the "B" header,
			// while row 1 hides its header.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(m_SortModels.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// The area ID is stored as text in the row, so the click handler can read it back from the
		// clicked view.
		viewHolder.tvAreaId.setText(String.valueOf(m_SortModels.getId()));
		viewHolder.tvTitle.setText(m_SortModels.getName());
		m_View.setClickable(false);
		// A new listener is attached on every bind. It reads the title and ID from the tapped
		// view, not from the position.
		m_View.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View p_View) {
				switch (m_CurrentType) {
					case TYPE_CODE_SELECTDELIVERYADDRESS : {// 显示收货地址
						// 选择地址
						TextView m_TvTitle = (TextView) p_View.findViewById(R.id.widget_cityselectitem_title);
						TextView m_TvAreaId = (TextView) p_View.findViewById(R.id.widget_cityselectitem_tv_areaid);
						if (m_TvAreaId != null) {
							// Names are joined with no separator. For example, province "A", then
							// city "B", then district "C" gives "ABC".
							m_SelectDeliveryAddress += m_TvTitle.getText();
							int m_AreaId = Integer.parseInt((String) m_TvAreaId.getText());
							// The current level decides which field receives the ID: 1 is
							// province, 2 is city and 3 is district.
							switch (m_SelectAreaLevel) {
								case 1 :
									m_DelveryAddressModels.setProvince(m_AreaId);
									break;
								case 2 :
									m_DelveryAddressModels.setCity(m_AreaId);
									break;
								case 3 :
									m_DelveryAddressModels.setDistrict(m_AreaId);
									break;
								default :
									break;
							}
							// After the district is chosen, the address is broadcast and the
							// screen closes. Otherwise the level advances and the children of the
							// picked area are loaded.
							if (m_SelectAreaLevel == 3) {// 当前已选择到第三级
								m_DelveryAddressModels.setRegionAddressl(m_SelectDeliveryAddress);
								// Receivers must listen for this exact action and read the model
								// under the key "SelectDelveryAddress".
								Intent m_Intent = new Intent("SelectDelideryAddressBroadcastReceiver");
								Bundle m_Bundle = new Bundle();
								m_Bundle.putSerializable("SelectDelveryAddress", m_DelveryAddressModels);
								m_Intent.putExtras(m_Bundle);
								sendBroadcast(m_Intent);
								back();
							} else {
								// 级数+1
								m_SelectAreaLevel++;
								// 根据所选择的ID查询下面地址
								getAreaListByParentId(m_AreaId);
							}
						}
						break;
					}
					case TYPE_CODE_SELECTLOCATIONCITY : {// 选择定位城市
						// 选择城市
						TextView m_TvTitle = (TextView) p_View.findViewById(R.id.widget_cityselectitem_title);
						if (m_TvTitle != null) {
							setLocationCity(String.valueOf(m_TvTitle.getText()));
						}
						break;
					}
					default :
						break;
				}

			}
		});
		return m_View;
	}

	@Override
	public boolean isEnabled(int position) {
		// Reports every row as not enabled to the adapter. Taps are handled by the listener
		// attached in getView instead.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> p_Parent, View p_Arg1, int p_Position, long p_Arg3) {

	}

	@Override
	public void onClick(View p_View) {
		// Handles clicks on views that registered this activity as their listener.
		switch (p_View.getId()) {
			case R.id.tv_LocationCity : {// 点击当前定位栏事件
				setLocationCity(String.valueOf(tv_LocationCity.getText()));
				break;
			}
			case R.id.iv_back :
				back();
				break;
			default :
				break;
		}

	}

	/**
	 * 设置定位城市
	 * 
	 * @param p_City
	 *            定位城市
	 */
	private void setLocationCity(String p_City) {
		PreferencesHelper.putString(App.getContext(), "LOCATIONCITY", p_City);
		// The stored area is cleared because it belonged to the previously chosen city.
		PreferencesHelper.putString(App.getContext(), "LOCATIONAREA", ""); // 重新选择城市时 置空当前地区
		// Other screens learn of the change through this action string and then read the
		// preferences.
		sendBroadcast(new Intent("SelectLocationCityBroadcastReceiver"));
		back();
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvAreaId;
	}

	public int getSectionForPosition(int p_Position) {
		// Returns the character code of the row's sort letter without upper-casing it, relying on
		// filledData already storing letters in upper case.
		return m_SortAdapter.ListData.get(p_Position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 */
	private int getPositionForSection(int p_Section) {
		// Scans linearly from the top. It returns -1 when there is no adapter or no match, and
		// getView compares that result with a valid position.
		if (m_SortAdapter != null) {
			for (int i = 0; i < m_SortAdapter.getCount(); i++) {
				String sortStr = m_SortAdapter.ListData.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == p_Section) {
					return i;
				}
			}
		}

		return -1;
	}
}
