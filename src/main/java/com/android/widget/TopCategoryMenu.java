/*
 * Provides a bar of three tabs (category, location and sort), each opening its own drop-down popup
 * below it. currentIndex records which tab is open. A tap restyles the tabs, and setMenuOpen then
 * shows the matching popup and dismisses the others. Tapping the open tab again closes everything.
 * Data, current selections and the selection listener are passed straight through to the
 * TopPopupCategory, TopPopupLocation and TopPopupSort objects created in init.
 */
package com.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimedor.elegantlife.models.CategoryModels;
import com.mimedor.elegantlife.models.CityModel;
import com.mimedor.elegantlife.tt.R;

import java.util.List;

/**
 * 导航3合1菜单
 */
public class TopCategoryMenu extends LinearLayout {
    private Context context;

    private TextView tv_top_category, tv_top_location, tv_top_sort;
    /**
     * -1 means no tab is open; 0, 1 and 2 stand for category, location and sort.
     */
    private int currentIndex = -1;

    private TopPopupCategory tpc;
    private TopPopupLocation tpl;
    private TopPopupSort tps;

    /**
     * Becomes true once setSingeMenu has run, and is read through isCategorySingle.
     */
    private boolean isCategorySingle=false;

    public TopCategoryMenu(Context context) {
        super(context);
        init(context);
    }

    public TopCategoryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopCategoryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.top_category_menu, this, true);

        tv_top_category = (TextView) findViewById(R.id.tv_top_category);
        tv_top_category.setOnClickListener(onClick);

        tv_top_location = (TextView) findViewById(R.id.tv_top_location);
        tv_top_location.setOnClickListener(onClick);

        tv_top_sort = (TextView) findViewById(R.id.tv_top_sort);
        tv_top_sort.setOnClickListener(onClick);

        tpc=new TopPopupCategory(context);
        // When a popup closes by any route, its tab returns to the closed style (a 0xFFF7F7F7
        // background and the down arrow). currentIndex is not changed here.
        tpc.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setMenuStyle(tv_top_category, 0xFFF7F7F7, R.drawable.ic_down);
            }
        });

        tpl=new TopPopupLocation(context);
        tpl.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setMenuStyle(tv_top_location, 0xFFF7F7F7, R.drawable.ic_down);
            }
        });

        tps=new TopPopupSort(context);
        tps.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setMenuStyle(tv_top_sort, 0xFFF7F7F7, R.drawable.ic_down);
            }
        });

    }

    public boolean isCategorySingle() {
        return isCategorySingle;
    }

    public void setSingeMenu(){
        tpc.setSingleMenu();
        isCategorySingle=true;
    }

    public void setTvCategory(String s) {
        tv_top_category.setText(s);
    }

    public void setTvLocation(String s) {
        tv_top_location.setText(s);
    }

    public void setTvSort(String s) {
        tv_top_sort.setText(s);
    }

    public void setCategoryCurrentIndex(int index){
        tpc.setCurrentIndex(index);
    }

    public void setCategoryCurrentIndex2(int index) {
        tpc.setCurrentIndex2(index);
    }

    /**
     * Resets all three tabs to the closed style and marks none open; popups that are showing are
     * not dismissed here.
     */
    public void setDefaultState(){
        setMenuStyle(tv_top_category, 0xFFF7F7F7, R.drawable.ic_down);
        setMenuStyle(tv_top_location, 0xFFF7F7F7, R.drawable.ic_down);
        setMenuStyle(tv_top_sort, 0xFFF7F7F7, R.drawable.ic_down);
        currentIndex=-1;
    }

    OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_top_category:
                    // Example: with currentIndex 1, tapping category gives it the open style
                    // (0xFFF7F7F6 and the up arrow), closes the other two and sets 0. Tapping
                    // category again sets -1 and restyles only category.
                    if (currentIndex != 0) {
                        setMenuStyle(tv_top_category, 0xFFF7F7F6, R.drawable.ic_up);
                        setMenuStyle(tv_top_location, 0xFFF7F7F7, R.drawable.ic_down);
                        setMenuStyle(tv_top_sort, 0xFFF7F7F7, R.drawable.ic_down);
                        currentIndex = 0;
                    } else {
                        setMenuStyle(tv_top_category, 0xFFF7F7F7, R.drawable.ic_down);
                        currentIndex = -1;
                    }
                    break;
                case R.id.tv_top_location:
                    if (currentIndex != 1) {
                        setMenuStyle(tv_top_location, 0xFFF7F7F6, R.drawable.ic_up);
                        setMenuStyle(tv_top_category, 0xFFF7F7F7, R.drawable.ic_down);
                        setMenuStyle(tv_top_sort, 0xFFF7F7F7, R.drawable.ic_down);
                        currentIndex = 1;
                    } else {
                        setMenuStyle(tv_top_location, 0xFFF7F7F7, R.drawable.ic_down);
                        currentIndex = -1;
                    }
                    break;

                case R.id.tv_top_sort:
                    if (currentIndex != 2) {
                        setMenuStyle(tv_top_sort, 0xFFF7F7F6, R.drawable.ic_up);
                        setMenuStyle(tv_top_category, 0xFFF7F7F7, R.drawable.ic_down);
                        setMenuStyle(tv_top_location, 0xFFF7F7F7, R.drawable.ic_down);
                        currentIndex = 2;
                    } else {
                        setMenuStyle(tv_top_sort, 0xFFF7F7F7, R.drawable.ic_down);
                        currentIndex = -1;
                    }
                    break;
            }
            // Runs after every tap so the popups follow the currentIndex just set.
            setMenuOpen();
        }
    };

    public void setMenuStyle(TextView tv, int bgId, int rightIco) {
        tv.setBackground(new ColorDrawable(bgId));//设置背景色
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set to
        // its minimum size first.
        Drawable drawableRight = getResources().getDrawable(rightIco);//设置右侧的drawable
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawableRight, null); // 设置位置
    }

    public void setMenuOpen() {
        // Dismisses the other popups before showing the chosen one under its tab, so this call
        // leaves only that one showing; -1 dismisses all three.
        switch (currentIndex) {
            case 0:
                if (tpl.isShowing()) {
                    tpl.dismiss();
                }
                if (tps.isShowing()) {
                    tps.dismiss();
                }
                tpc.showAsDropDown(tv_top_category);
                break;

            case 1:
                if (tpc.isShowing()) {
                    tpc.dismiss();
                }
                if (tps.isShowing()) {
                    tps.dismiss();
                }
                tpl.showAsDropDown(tv_top_location);
                break;

            case 2:
                if (tpc.isShowing()) {
                    tpc.dismiss();
                }
                if (tpl.isShowing()) {
                    tpl.dismiss();
                }
                tps.showAsDropDown(tv_top_sort);
                break;

            default:
                if (tpc.isShowing()) {
                    tpc.dismiss();
                }
                if (tpl.isShowing()) {
                    tpl.dismiss();
                }
                if (tps.isShowing()) {
                    tps.dismiss();
                }
                break;
        }
    }

    /**
     * The same listener goes to all three popups, so it hears selections from any of them.
     */
    public void setOnMenuState(OnTopMenuState menuState) {
        tpc.setOnMenuState(menuState);
        tpl.setOnMenuState(menuState);
        tps.setOnMenuState(menuState);
    }

    /**
     * Calls the category popup's setDatas2, which is separate from the setDatas used by
     * setCategoryData.
     */
    public void setCategoryData2(List<CategoryModels> categoryModels) {
        tpc.setDatas2(categoryModels);
    }

    public void setCategoryData(List<CategoryModels> categoryModels) {
        tpc.setDatas(categoryModels);
    }

    public void setLocationData(List<CityModel> cityModels) {
        tpl.setDatas(cityModels);
    }

    public void setSortData(List<String> sortList) {
        tps.setDatas(sortList);
    }


    /**
     * Listener handed to the popups by setOnMenuState; selecor comes in two-index and three-index
     * forms.
     */
    public interface OnTopMenuState {
        public void selecor(int index1, int index2);

        public void selecor(int index1, int index2, int index3);

        public void closeMenu();
    }

}
