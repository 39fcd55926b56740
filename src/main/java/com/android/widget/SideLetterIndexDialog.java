/*
 * Shows a dialog holding a list of SortModels fetched by a server request and grouped under first
 * letters, with a SideBarView letter strip that scrolls the list. initData starts the request, and
 * m_CallBack turns each result into a copy tagged with an upper-case letter or "#". It then sorts
 * the copies with PinyinComparatorHelper and binds a BaseSimpleAdapter that calls back into
 * getView here. Rows are disabled as list items, so a tap comes through each row's layout
 * listener, which records m_ClickViewPosion, reports the id to IOnItemClick and closes the dialog.
 * The constructor sizes the window and then calls initView before setListener.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.CharacterParserHelper;
import com.android.components.EmptyViewHelper;
import com.android.components.HttpCallBack;
import com.android.components.PinyinComparatorHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.mimedor.elegantlife.models.SortModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/****
 * 右边滚动条Dialog控件
 ****/
public class SideLetterIndexDialog extends BaseDialog implements BaseSimpleAdapter.IBaseSimpleAdapterListener {

    private ListView m_SortListView = null;
    private PinyinComparatorHelper m_PinyinComparatorHelper;
    private BaseSimpleAdapter<SortModels> m_SortAdapter;
    private CharacterParserHelper m_CharacterParserHelper;
    private SortModels m_SortModel;
    private SideBarView sb_letterindex;
    private EmptyViewHelper m_EmptyViewHelper;
    /**
     * Position of the last tapped row, or -1 when none; it drives the highlight colour in getView
     * and the scroll restored by setSelection().
     */
    private int m_ClickViewPosion = -1;
    private IOnItemClick m_IOnItemClick;
    private BaseSimpleAdapter.IBaseSimpleAdapterListener m_IAdapterListener;

    /**
     * Sorted list built in onSuccess; it is the list the adapter shows and the base that
     * filterData narrows.
     */
    private List<SortModels> m_SourceDateList;

    public SideLetterIndexDialog(Context context, int p_Style, int p_AnimStyle, int p_Gravity) {
        super(context, R.layout.dialog_sideletterindex, p_Style);
        // 自定义对话框样式,大小和布局样式
        Window m_Window = getWindow();
        m_Window.setGravity(p_Gravity);
        m_Window.setWindowAnimations(p_AnimStyle);// 设置窗口弹出动画
        WindowManager windowManager = m_Window.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        layoutParams.alpha = 0.8f;
        layoutParams.dimAmount = 1f;

        // For a display 1080 pixels wide the dialog is (int)(1080 * 0.65) = 702 pixels wide; the
        // height is the screen height less 70dp, and the window is shifted 50dp on y.
        layoutParams.width = (int) (display.getWidth() * 0.65); // 宽度为屏幕的0.65
        layoutParams.y = AdaptDistinguishabilityHelper.dip2px(50);
        layoutParams.height = display.getHeight() - AdaptDistinguishabilityHelper.dip2px(70);
        getWindow().setAttributes(layoutParams);

        // initView must run first, because setListener uses sb_letterindex, which initView
        // assigns.
        initView();
        setListener();
    }

    public void setIOnItemClick(IOnItemClick p_IOnItemClick) {
        this.m_IOnItemClick = p_IOnItemClick;
    }

    // 初始化
    @Override
    public void initView() {
        // Keeps the dialog itself as the listener handed to each adapter made in m_CallBack, where
        // this would name the callback object instead.
        m_IAdapterListener = this;

        m_CharacterParserHelper = new CharacterParserHelper();
        m_SortListView = (ListView) findViewById(R.id.lv_letterindex);
        sb_letterindex = (SideBarView) findViewById(R.id.sb_letterindex);
        m_EmptyViewHelper = new EmptyViewHelper();

        // 根据a-z进行排序源数据
        m_PinyinComparatorHelper = new PinyinComparatorHelper();
        // 快速滚动
        TextView m_tvDialog = (TextView) findViewById(R.id.tv_letterindex);
        // setAlpha(100) out of 255 makes the letter overlay's background partly see-through.
        m_tvDialog.getBackground().setAlpha(100);
        sb_letterindex.setTextView(m_tvDialog);
        sb_letterindex.setSelecttTextColor("#9b0e3a");
        sb_letterindex.setTextColor("#ffffff");
        sb_letterindex.setSelectBarBgColor(R.drawable.shape_sidebar_blackbg);
    }

    @Override
    public void setListener() {
        sb_letterindex.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                setSelection(s);
            }
        });
    }

    /***
     * 根据输入首字母选择ListView绑定行项目
     *
     * @param p_SelectText
     */
    private void setSelection(String p_SelectText) {
        // 该字母第一次出现的位置
        int position = getPositionForSection(p_SelectText.charAt(0));
        // Only the first character counts, so p_SelectText must be non-empty, since charAt(0) on
        // an empty string throws. A letter with no rows gives -1 and the list stays where it is.
        if (position != -1) {
            m_SortListView.setSelection(position);
        }
    }

    /***
     * 主要用于再次打开对话框时默认选择上一次选择并高亮项
     */
    public void setSelection() {
        // Does nothing until a row has been tapped at least once.
        if (m_ClickViewPosion != -1) {
            m_SortListView.setSelection(m_ClickViewPosion);
        }
    }

    /***
     * 获取数据
     *
     * @param p_InterfaceName
     * @param p_Map
     */
    public void initData(String p_InterfaceName, Map<String, String> p_Map) {
        // Drops the old adapter so the loading empty view replaces stale rows until m_CallBack
        // answers.
        m_SortListView.setAdapter(null);
        m_EmptyViewHelper.showLoadingEmptyView(m_SortListView, context);
        RequestHelper.getInstance(context).requestServiceData(p_InterfaceName, p_Map, m_CallBack);
    }

    /**
     * 填充数据
     *
     * @param p_SortDataList
     * @return
     */
    private List<SortModels> filledData(List<SortModels> p_SortDataList) {
        // Builds new SortModels that carry only name, id and a sort letter, so the returned list
        // shares no objects with the input.
        List<SortModels> m_SortList = new ArrayList<>();
        for (int i = 0; i < p_SortDataList.size(); i++) {
            SortModels m_SortModels = new SortModels();
            String m_Name = p_SortDataList.get(i).getName();
            // 汉字转换成拼音
            m_SortModels.setName(m_Name);
            m_SortModels.setId(p_SortDataList.get(i).getId());
            // The sort letter is the first character of getSelling's result, upper-cased. A
            // spelling starting "li" gives "L"; one starting "3d" gives "3", which fails the [A-Z]
            // test and becomes "#". An empty spelling makes substring(0, 1) throw.
            String m_SortString = m_CharacterParserHelper.getSelling(m_Name).substring(0, 1).toUpperCase();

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

    // 根据输入进行过滤
    private void filterData(String filterStr) {
        List<SortModels> m_FilterDateList = new ArrayList<SortModels>();
        // An empty filter reuses m_SourceDateList itself, so the sort below reorders the source
        // list in place. Otherwise a new list keeps names that contain filterStr or whose spelling
        // starts with it.
        if (TextUtils.isEmpty(filterStr)) {
            m_FilterDateList = m_SourceDateList;
        } else {
            m_FilterDateList.clear();
            for (SortModels sortModel : m_SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || m_CharacterParserHelper.getSelling(name).startsWith(filterStr.toString())) {
                    m_FilterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(m_FilterDateList, m_PinyinComparatorHelper);
        // m_SortAdapter must already exist, so this only works after onSuccess has bound data.
        m_SortAdapter.setListItem(m_FilterDateList);
    }

    /****
     * 根据ListView的当前位置获取分类的首字母的Char ASCII值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the row's sort letter, e.g. "C" gives 67 and "#" gives 35, the
        // same value getPositionForSection compares against.
        return m_SortAdapter.ListData.get(position).getSortLetters().charAt(0);
    }

    /***
     * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
     * @param p_Section
     * @return
     *
     */
    private int getPositionForSection(int p_Section) {
        // Linear scan that returns the first row whose upper-cased sort letter equals p_Section.
        // It returns -1 if no row matches or no data has been bound yet.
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


    /***
     * 对listview数据源进行处理绑定
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            List<SortModels> m_SortDataList = p_RequestData.getEntityListResult(SortModels.class);
            // A null or empty result leaves the list with no adapter, since initData cleared it;
            // the loading view is removed in either case.
            if (m_SortDataList != null && m_SortDataList.size() > 0) {
                m_SourceDateList = filledData(m_SortDataList);// 根据拼音来排列ListView里面的数据
                // The adapter is built on the already sorted list, so the first-row lookups in
                // getView and the side bar see the final order.
                Collections.sort(m_SourceDateList, m_PinyinComparatorHelper);// 根据a-z进行排序源数据
                m_SortAdapter = new BaseSimpleAdapter<SortModels>(context, m_SourceDateList);
                m_SortAdapter.setAdapterListener(m_IAdapterListener);
                m_SortListView.setAdapter(m_SortAdapter);
            }
            m_EmptyViewHelper.removeEmptyView(m_SortListView);
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            m_EmptyViewHelper.showFailEmptyView(m_SortListView, context);
        }
    };


    @Override
    public View getView(final int position, View convertView) {
        final int m_Position = position;
        final View m_View;
        final ViewHolder viewHolder;
        // m_SortModel is shared state overwritten for every row drawn. The click handler below
        // reads its row's model from the view tag instead.
        m_SortModel = (SortModels) m_SortAdapter.getItem(position);
        if (convertView == null) {
            // A new row is inflated and its views are cached in a ViewHolder on the tag; a
            // recycled row reuses them.
            viewHolder = new ViewHolder();
            m_View = LayoutInflater.from(context).inflate(R.layout.list_item_sideletterindex, null);
            viewHolder.tvTitle = (TextView) m_View.findViewById(R.id.tv_letterindex_title);
            viewHolder.tvLetter = (TextView) m_View.findViewById(R.id.tv_letterindex_index);
            viewHolder.llyt_letterindex = (LinearLayout) m_View.findViewById(R.id.llyt_letterindex);
            m_View.setTag(viewHolder);
        } else {
            m_View = convertView;
            viewHolder = (ViewHolder) m_View.getTag();
            // The title colour follows m_ClickViewPosion; this branch runs only for recycled rows.
            if (m_ClickViewPosion == m_Position) {
                viewHolder.tvTitle.setTextColor(Color.parseColor("#9b0e3a"));
            } else {
                viewHolder.tvTitle.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(m_SortModel.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }


        viewHolder.tvTitle.setText(m_SortModel.getName());
        // Tagging the layout with its model lets the click handler fetch the tapped row's item.
        viewHolder.llyt_letterindex.setTag(m_SortModel);
        m_View.setClickable(false);// 必须加，否则为获取焦点，不停的调用OnItemClickListener()

        viewHolder.llyt_letterindex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_SortModel = (SortModels) v.getTag();

                // Either branch leaves m_ClickViewPosion equal to this row's position.
                if (m_ClickViewPosion != -1) {
                    if (m_ClickViewPosion != m_Position) {
                        m_ClickViewPosion = m_Position;
                    }
                } else {
                    m_ClickViewPosion = m_Position;
                }

                // With no IOnItemClick set, the tap is recorded but the dialog stays open.
                if (m_IOnItemClick != null) {
                    m_IOnItemClick.OnItemClick(m_SortModel.getId());
                    dismiss();
                }
            }
        });
        return m_View;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling every row stops ListView item clicks, so only the layout listener set in
        // getView reacts to taps.
        return false;
    }

    /**
     * Left empty, because rows are disabled in isEnabled and taps are handled in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        LinearLayout llyt_letterindex;
    }

    /***
     * 汉字字母点击事件
     */
    public interface IOnItemClick {
        /**
         * Receives the id of the tapped SortModels.
         */
        void OnItemClick(int p_Id);
    }

}
