/*
 * Puts placeholder views for loading, failure and no data into a ListView's parent. Whichever one
 * was added last is registered as the list's empty view, so the ListView shows it only while its
 * adapter is empty. Each show call first removes every placeholder this instance added, then
 * inflates a fresh one, so the parent never collects duplicates. The list's parent must be a
 * ViewGroup.
 */
package com.android.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mimedor.elegantlife.tt.R;

/**
 * EmptyView绑定类
 */
public class EmptyViewHelper {
    // 加载时显示控件
    private View m_EmptyLoadingView = null;
    // 加载失败时显示控件
    private View m_EmptyFailView = null;
    // 加载成功，但没有数据
    private View m_EmptyNoneDataView = null;

    /**
     * Inflating with a null root drops the layout's root layout_ attributes. That is why full-size
     * params and centring are set here.
     */
    public View createLoadingView(Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.progressbar_loading, null);
        // 填充父容器
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 居中
        linearLayout.setGravity(Gravity.CENTER);
        return linearLayout;
    }

    /**
     * 创建显示数据失败View
     *
     * @param context
     * @return
     */
    public View createFailView(Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.widget_pulltorefresh_empty_fail, null);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        return linearLayout;
    }

    /**
     * 创建显示无数据View
     *
     * @param context
     * @return
     */
    public View createNoneDataView(Context context) {
        LinearLayout m_LinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.list_nonedata, null);
        m_LinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_LinearLayout.setGravity(Gravity.CENTER);
        return m_LinearLayout;
    }

    /**
     * 显示加载数据的图片
     *
     * @param p_ListView
     * @param p_Context
     */
    public void showLoadingEmptyView(ListView p_ListView, Context p_Context) {
        // Clearing first keeps only one placeholder in the parent at a time.
        removeEmptyView(p_ListView);
        m_EmptyLoadingView = createLoadingView(p_Context);
        ((ViewGroup) p_ListView.getParent()).addView(m_EmptyLoadingView);
        p_ListView.setEmptyView(m_EmptyLoadingView);
    }

    /**
     * 显示加载数据失败的图片
     *
     * @param p_ListView
     * @param p_Context
     * @return
     */
    public View showFailEmptyView(ListView p_ListView, Context p_Context) {
        removeEmptyView(p_ListView);
        m_EmptyFailView = createFailView(p_Context);
        ((ViewGroup) p_ListView.getParent()).addView(m_EmptyFailView);
        p_ListView.setEmptyView(m_EmptyFailView);
        return m_EmptyFailView;
    }

    /**
     * 显示无数据的图片
     *
     * @param p_ListView
     * @param p_Context
     * @return
     */
    public View showNoneDataEmptyView(ListView p_ListView, Context p_Context) {
        removeEmptyView(p_ListView);
        m_EmptyNoneDataView = createNoneDataView(p_Context);
        ((ViewGroup) p_ListView.getParent()).addView(m_EmptyNoneDataView);
        p_ListView.setEmptyView(m_EmptyNoneDataView);
        return m_EmptyNoneDataView;
    }

    /**
     * 移除数据为空的图片信息
     *
     * @param p_ListView
     */
    public void removeEmptyView(ListView p_ListView) {
        // Views are removed by reference from the parent of the list passed in. The fields are not
        // reset, so later calls try to remove the same views again.
        if (m_EmptyFailView != null) {
            ((ViewGroup) p_ListView.getParent()).removeView(m_EmptyFailView);
        }
        if (m_EmptyLoadingView != null) {
            ((ViewGroup) p_ListView.getParent()).removeView(m_EmptyLoadingView);
        }
        if (m_EmptyNoneDataView != null) {
            ((ViewGroup) p_ListView.getParent()).removeView(m_EmptyNoneDataView);
        }
    }
}
