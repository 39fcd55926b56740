/*
 * Offers static helpers for two kinds of dialog. One is a one-button tip dialog. The other is a
 * single shared loading dialog that can block the back key and outside touches. Because the
 * loading dialog is held in a static field, shows and hides from anywhere in the app act on that
 * same dialog.
 */
package com.android.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mimedor.elegantlife.tt.R;

/**
 * 提示类
 */
public class DialogHelper {
    /**
     * Only the latest progress dialog is kept. Showing another before hiding dismisses the
     * previous one first, so hideRoundProcessDialog dismisses the only one left.
     */
    private static Dialog m_Dialog;
    private static AlertDialog.Builder m_Builder;

    /**
     * 弹出提示框
     *
     * @param p_Msg
     * @param p_Context
     */
    public static void showTipMsg(String p_Msg, Context p_Context) {
        // A new builder is made on each call. The tip cannot be cancelled, so only the OK button
        // closes it.
        m_Builder = new AlertDialog.Builder(p_Context);
        m_Builder.setTitle("提示信息");
        m_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        m_Builder.setMessage(p_Msg).setCancelable(false).show();
    }

    /**
     * 圆形进度框
     *
     * @param p_Msg
     * @param p_Context
     */
    public static void showRoundProcessDialog(String p_Msg, boolean isTransparent, Context p_Context,
                                              boolean p_IsCanBack) {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
        m_Dialog = new AlertDialog.Builder(p_Context).create();
        // When going back is not allowed, outside touches and cancelling are turned off. The first
        // back-key press is also consumed, because its repeat count is 0.
        if (!p_IsCanBack) {
            m_Dialog.setCanceledOnTouchOutside(false);
            m_Dialog.setCancelable(false);
            DialogInterface.OnKeyListener keyListener = new
                    DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            }
                            return false;
                        }
                    };
            m_Dialog.setOnKeyListener(keyListener);
        }
        // The content view is set after show so the loading layout replaces the alert's own
        // layout, which is installed when the dialog is first shown.
        m_Dialog.show();
        m_Dialog.setContentView(R.layout.progressbar_loading);
        // Transparent mode sets the dim amount to 0, so nothing behind the dialog is darkened.
        // Otherwise a non-empty message gets a semi-black backing. In that mode p_Msg must not be
        // null.
        if (isTransparent) {
            WindowManager.LayoutParams lp = m_Dialog.getWindow().getAttributes();
            lp.dimAmount = 0;
            m_Dialog.getWindow().setAttributes(lp);
            m_Dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            if (!p_Msg.equals("")) {
                View ll = m_Dialog.findViewById(R.id.llyt_pbcontent);
                ll.setBackgroundColor(Color.parseColor("#b0000000"));
            }
        }
        TextView dialogtext = (TextView) m_Dialog.findViewById(R.id.tv_loadingtext);
        // 显示文本
        dialogtext.setText(p_Msg);
    }

    /**
     * The field is not cleared, so calling this again dismisses the same dialog again.
     */
    public static void hideRoundProcessDialog() {
        if (m_Dialog != null) {
            m_Dialog.dismiss();
        }
    }

    public interface DialogClickListener {
        void onClick(View v);
    }
}
