/*
 * Offers an app upgrade, downloads the new APK on a worker thread and installs it.
 * showUpdateDialog stores the download URL and shows a confirm dialog. Confirming calls
 * downLoadApk, which shows a progress dialog and starts the thread. The thread checks that the
 * file has the same package name and signing certificates as the running app, then opens the
 * system installer and kills the process. Failures go back as message codes through m_Downhandler.
 * The handler is created when the instance is built, so the constructing thread must have a
 * Looper. The URL and both dialogs are fields shared between the UI thread and the worker.
 */
package com.android.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.android.widget.ConfirmDialog;
import com.mimedor.elegantlife.objects.EnumVersionUpdateType;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 版本类
 */
public class CheckVersionHelper {
    // 检测到有新的版本
    protected static final int NEW_VERSION = 1;
    // 检测到已经是最新的版本
    protected static final int LAST_VERSION = 2;
    // 出现异常版本
    protected static final int UPDATE_ERROR = 3;
    // 下载文件错误
    protected static final int DOWN_ERROR = 4;
    // 下载成功
    protected static final int DOWN_SUCCESS = 5;
    private ProgressDialog m_ProDialog;
    private Context m_Context;
    private ConfirmDialog m_ConfirmDialog;
    /**
     * Written by showUpdateDialog and read by the download thread, so showUpdateDialog must run
     * before downLoadApk.
     */
    private String m_DownLoadUrl;

    public CheckVersionHelper(Context p_Context) {
        m_Context = p_Context;
    }

    /**
     * Runs on the Looper of the thread that built this object. DOWN_SUCCESS closes the confirm
     * dialog. The error codes show a failure toast and close the progress dialog. The shown code
     * only ever sends DOWN_ERROR and DOWN_SUCCESS.
     */
    Handler m_Downhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_SUCCESS:
                    m_ConfirmDialog.dismiss();
                    break;
                case LAST_VERSION:
                case UPDATE_ERROR:
                case DOWN_ERROR:
                    ToastHelper.showToast("下载新版本失败");
                    m_ProDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 显示更新的对话框
     *
     * @param p_Msg
     * @param p_DownLoadUrl
     * @param p_VersionUpdateType
     */
    public void showUpdateDialog(String p_Msg, String p_DownLoadUrl, int p_VersionUpdateType) {
        m_DownLoadUrl = p_DownLoadUrl;
        m_ConfirmDialog = new ConfirmDialog(m_Context);
        m_ConfirmDialog.setTitle("版本升级");
        m_ConfirmDialog.setOperatorText("下次再说", "立即升级", p_Msg);
        // Confirming starts the download before closing this dialog. The cancel callback adds no
        // action of its own.
        m_ConfirmDialog.setConfirmOperator(new ConfirmDialog.IConfirmOperator() {
            @Override
            public void sure() {
                downLoadApk();
                m_ConfirmDialog.dismiss();
            }

            @Override
            public void cancel() {

            }
        });
        m_ConfirmDialog.setCanceledOnTouchOutside(false);
        m_ConfirmDialog.show();
        // A forced update turns off cancelling after the dialog is shown. Together with the
        // outside-touch setting above, the dialog can then only be left through its buttons.
        if (p_VersionUpdateType == EnumVersionUpdateType.强制.toValue()) {
            m_ConfirmDialog.setCancelable(false);
        }
    }

    /**
     * 获取当前版本名称
     *
     * @return
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = m_Context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(m_Context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * 下载
     */
    protected void downLoadApk() {
        m_ProDialog = new ProgressDialog(m_Context);
        m_ProDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_ProDialog.setMessage("正在下载更新");
        m_ProDialog.setCanceledOnTouchOutside(false);
        m_ProDialog.show();
        // Any exception in the download, the wait or the check is sent as DOWN_ERROR. The same
        // code is sent when there is no network connection.
        new Thread() {
            public void run() {
                try {
                    if (NetHelper.isNetworkConnected()) {
                        // The progress dialog is passed in so the download can update it while it
                        // runs.
                        File file = DownLoadManager.getFileFromServer(m_DownLoadUrl, m_ProDialog);
                        sleep(3000);
                        if (!hasSameSignature(file)) {
                            Message msg = m_Downhandler.obtainMessage();
                            msg.what = DOWN_ERROR;
                            m_Downhandler.sendMessage(msg);
                            return;
                        }
                        installApk(file);
                        m_ProDialog.dismiss(); // 结束掉进度条对话框
                        Message msg = m_Downhandler.obtainMessage();
                        msg.what = DOWN_SUCCESS;
                        m_Downhandler.sendMessage(msg);
                    } else {
                        // 网络未连接
                        Message msg = m_Downhandler.obtainMessage();
                        msg.what = DOWN_ERROR;
                        m_Downhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = m_Downhandler.obtainMessage();
                    msg.what = DOWN_ERROR;
                    m_Downhandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 下载的apk须与当前应用包名相同且签名一致
    private boolean hasSameSignature(File file) {
        // A null file counts as a mismatch, so the caller reports DOWN_ERROR.
        if (file == null) {
            return false;
        }
        try {
            PackageManager packageManager = m_Context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(m_Context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // The archive is rejected if it cannot be parsed, has no signatures, or names a
            // package other than the running app.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null
                    || !m_Context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Compared as sets, so order and duplicates do not matter. Archive {A, B} equals
            // installed {B, A}, but {A} does not equal {A, B}.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // A new task is needed because m_Context may not be an Activity. Starting an activity from
        // any other kind of context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 多任务栈
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        m_Context.startActivity(intent);
        //强制退出应用
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
