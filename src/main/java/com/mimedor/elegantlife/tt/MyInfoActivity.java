/*
 * Shows the cached customer's profile and routes each row tap to its edit screen: masked mobile,
 * avatar, nickname, grade, total spending and upgrade progress. initCustomerInfo draws all of it
 * from CustomerHelper.CurrentCustomer on every onResume. initView also sends a GetCustomerByID
 * request, and its callback stores the fresh model and draws the screen again. The avatar row
 * creates an UploadHeadImgDialog kept in m_Dialog, and onActivityResult passes picker, camera and
 * crop results back to that dialog, which reports the new URL through UploadImgSuccess. When a
 * higher grade exists, a title button opens a popup that sends an upgrade request with the typed
 * reason.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.KeyboardLayout;
import com.android.widget.PopupWinEditText;
import com.android.widget.UploadHeadImgDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 我的信息
 *
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener,
        UploadHeadImgDialog.IUploadImgSuccess {

    private TextView tv_editmobile;
    private TextView tv_editname;
    private ImageView iv_me_roundimageuser;
    private RelativeLayout rtlt_editogo;
    private Context m_Context;
    private TextView tv_gradeName;
    private TextView tv_amountnount;
    private TextView tv_upgrade;
    private TextView tv_upgradenext;
    private TextView tv_distance;
    private TextView tv_text;
    /**
     * Reason popup for the upgrade request; it stays null until the title button is first tapped,
     * which is why the keyboard listener checks it before dismissing.
     */
    private PopupWinEditText m_window;
    /**
     * Avatar dialog that onActivityResult calls into, so results only have a target after the
     * avatar row has created it.
     */
    private UploadHeadImgDialog m_Dialog;

    /**
     * http回调接口
     */
    private HttpCallBack m_CallBack = new HttpCallBack() {
        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            // A non-null model is saved through CustomerHelper and the screen is redrawn from it;
            // a null model only shows the re-login toast and leaves the views unchanged.
            CustomerModels model = p_RequestData.getEntityResult(CustomerModels.class);
            if (model != null) {
                CustomerHelper.updateCustomer(m_Context, model);
                initCustomerInfo();
            } else {
                ToastHelper.showToast("用户信息失效,请重新登录");
            }
        }

        // Failures are ignored, so the screen keeps showing the cached customer.
        @Override
        public void onFailure(String p_ErrorMsg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_my_info, R.layout.title_item);

        KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        //监听键盘显示与隐藏状态
        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            // When KeyboardLayout reports state -2, any open reason popup is closed; other states
            // do nothing.
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -2:
                        if (m_window != null)
                            m_window.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        // m_Context must be set before updateCustomerInfo runs at the end of this method, because
        // both that request and m_CallBack use it.
        m_Context = this;

        tv_editmobile = (TextView) findViewById(R.id.tv_editmobile);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的信息");

        rtlt_editogo = (RelativeLayout) findViewById(R.id.rtlt_editlogo);
        tv_gradeName = (TextView) findViewById(R.id.tv_gradeName);
        tv_amountnount = (TextView) findViewById(R.id.tv_amountnount);
        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        tv_upgradenext = (TextView) findViewById(R.id.tv_upgradenext);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // Starts the server refresh only; drawing is done by initCustomerInfo, both from onResume
        // and from m_CallBack.
        updateCustomerInfo();
    }

    @Override
    protected void setListener() {
        // All rows share this activity's onClick; the upgrade button in the title is wired later,
        // in initCustomerInfo, and only when a next grade exists.
        rtlt_editogo.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rtlt_editaddress).setOnClickListener(this);
        findViewById(R.id.rlyt_editpassword).setOnClickListener(this);
        findViewById(R.id.rtlt_editrealname).setOnClickListener(this);
        findViewById(R.id.rtlt_editname).setOnClickListener(this);
        findViewById(R.id.rlyt_editbindmobile).setOnClickListener(this);
    }

    /**
     * 初始化用户信息
     */
    private void initCustomerInfo() {
        // With no cached customer the method does nothing and the views keep their inflated state.
        if (CustomerHelper.CurrentCustomer != null) {

            String m_Mobile = CustomerHelper.CurrentCustomer.getMobile();
            // Masking needs a mobile of at least 11 characters: characters 0–2 and 8–10 are kept,
            // e.g. 12345678901 is shown as 已绑定手机号 123*****901.
            String m_StartMobile = m_Mobile.substring(0, 3);
            String m_EndMobile = m_Mobile.substring(8, 11);
            String m_ShowMobie = String.format("已绑定手机号 %s*****%s", m_StartMobile, m_EndMobile);
            tv_editmobile.setText(m_ShowMobie);

            iv_me_roundimageuser = (ImageView) findViewById(R.id.iv_me_roundimageuser);
            String m_Url = CustomerHelper.CurrentCustomer.getHeadPortrait();
            // A null or empty avatar URL falls back to the app logo drawable; otherwise
            // ImageLoader loads the URL into the round image view with the 200×200 options.
            if (m_Url == null || m_Url.equals("")) {
                Drawable m_Drawable = getResources().getDrawable(R.drawable.app_logo_new);
                iv_me_roundimageuser.setImageDrawable(m_Drawable);
            } else {
                ImageLoader.getInstance().displayImage(m_Url, iv_me_roundimageuser, ImageLoaderHelper.options_200_200);
            }

            tv_editname = (TextView) findViewById(R.id.tv_editname);
            // The placeholder text stays when the nickname is empty.
            tv_editname.setText("用户名");
            if (!CustomerHelper.CurrentCustomer.getNickName().isEmpty())
                tv_editname.setText(CustomerHelper.CurrentCustomer.getNickName());

            tv_gradeName.setText(CustomerHelper.CurrentCustomer.getGradeName());

            // A null or empty total spending is shown as 0.
            String m_AmountCount = "0";
            if (CustomerHelper.CurrentCustomer.getAmountCount() != null &&
                    !CustomerHelper.CurrentCustomer.getAmountCount().equals(""))
                m_AmountCount = CustomerHelper.CurrentCustomer.getAmountCount();

            tv_amountnount.setText("目前累计消费：" + m_AmountCount);

            //如果有下一等级
            if (!StringUtils.isEmpty(CustomerHelper.CurrentCustomer.getUpgradeNextGradeName())) {
                tv_upgrade.setText("可用于升级消费：" + CustomerHelper.CurrentCustomer.getUpGradeAmountCount());
                tv_upgradenext.setText(CustomerHelper.CurrentCustomer.getUpgradeNextGradeName());
                tv_distance.setText("还差" + CustomerHelper.CurrentCustomer.getDistanceUpGradeAmountCount() + "元消费额度");
                // The title's right-hand text becomes the apply-for-upgrade button and is routed
                // to onClick under tv_titlerightcustomop.
                TextView tv_titlerightcustomop = (TextView) findViewById(R.id.tv_titlerightcustomop);
                tv_titlerightcustomop.setText("申请升级");
                tv_titlerightcustomop.setVisibility(View.VISIBLE);
                tv_titlerightcustomop.setOnClickListener(this);
            } else {
                // At the top grade the three upgrade lines are hidden and tv_text shows the
                // congratulation instead.
                tv_upgrade.setVisibility(View.GONE);
                tv_upgradenext.setVisibility(View.GONE);
                tv_distance.setVisibility(View.GONE);
                tv_text.setText("恭喜您，您已经成为了我们最高级的会员");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.rtlt_editaddress:
                Intent m_Intent = new Intent(this, DeliveryAddressListActivity.class);
                startActivity(m_Intent, false);
                break;
            case R.id.rtlt_editlogo:
                // A new dialog replaces any earlier one, so onActivityResult always reaches the
                // latest, and this activity receives the uploaded URL through UploadImgSuccess.
                m_Dialog = new UploadHeadImgDialog(this);
                m_Dialog.setIUploadImgSuccess(this);
                m_Dialog.show();
                break;
            case R.id.rtlt_editname:
                Intent editNameIntent = new Intent(this, EditNickNameActivity.class);
                startActivity(editNameIntent, false);
                break;
            case R.id.rtlt_editrealname:
                Intent realNameInfoIntent = new Intent(this, RealNameInfoActivity.class);
                startActivity(realNameInfoIntent, false);
                break;
            case R.id.rlyt_editbindmobile:
                Intent m_EditMobileIntent = new Intent(this, EditMobileActivity.class);
                startActivity(m_EditMobileIntent, false);
                break;
            case R.id.rlyt_editpassword:
                Intent m_EditPasswordItent = new Intent(this, EditPasswordActivity.class);
                startActivity(m_EditPasswordItent, false);
                break;
            case R.id.tv_titlerightcustomop:
                // Each tap builds a new popup, and its Submit callback passes the typed reason to
                // sendApply.
                m_window = new PopupWinEditText(this);
                m_window.setEditHint("请输入申请理由");
                m_window.setISubmit(new PopupWinEditText.ISubmit() {
                    @Override
                    public void Submit(String p_Content) {
                        sendApply(p_Content);
                    }
                });
                // The popup is anchored at the bottom centre of the root myinfo view, and
                // toggleSoftInput then switches the soft keyboard so the reason can be typed.
                m_window.showAtLocation((View) findViewById(R.id.myinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //切换软键盘显示状态
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * 提交申请信息，并提交信息
     *
     * @param p_Content
     */
    private void sendApply(String p_Content) {
        // Success shows a toast and hides the progress dialog; failure only hides it.
        HttpCallBack m_HttpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
                ToastHelper.showToast("发送成功");
                DialogHelper.hideRoundProcessDialog();
            }

            @Override
            public void onFailure(String p_ErrorMsg) {
                DialogHelper.hideRoundProcessDialog();
            }
        };

        DialogHelper.showRoundProcessDialog("正在发送...", false, this, true);

        new HashMap<String, String>();
        Map<String, String> m_Params = new HashMap<String, String>();
        // A logged-in user is sent as customerid by user ID; otherwise the GUID from the locally
        // stored customer settings is sent.
        final String m_UserId = CustomerHelper.isLogin() ? String.valueOf(CustomerHelper.CurrentCustomer.getUserId()) : SqliteHelper.getInstance(this).getCustomerSetInfo().getGuid();
        m_Params.put("customerid", m_UserId);
        m_Params.put("applyreason", p_Content);
        // Posts the reason to ICustomerBaseDataApi.ApplyUpGrade; the progress dialog shown above
        // stays until one of the two callbacks runs.
        RequestHelper.getInstance(this).requestServiceData("ICustomerBaseDataApi.ApplyUpGrade", m_Params, m_HttpCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result is passed on whatever its resultCode, while camera and crop results
        // are acted on only with RESULT_OK; every case relies on m_Dialog having been created by
        // the avatar row.
        switch (requestCode) {
            case UploadHeadImgDialog.REQUEST_CODE_FROM_PICTURE:
                m_Dialog.photoZoomBySelPhoto(data);
                break;
            case UploadHeadImgDialog.REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK)
                    m_Dialog.photoZoomByTakePhoto();
                break;
            case UploadHeadImgDialog.REQUEST_CODE_PHOTOZOOM:
                if (resultCode == RESULT_OK)
                    m_Dialog.uploadPic(data);
                break;
        }
        // The superclass still receives every result after the dialog has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void UploadImgSuccess(String p_ImgUrl) {
        // Only redraws the avatar from the returned URL; iv_me_roundimageuser is the view assigned
        // in initCustomerInfo.
        ImageLoader.getInstance().displayImage(p_ImgUrl, iv_me_roundimageuser, ImageLoaderHelper.options_200_200);
        ToastHelper.showToast("修改头像成功");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws from the cached customer each time the screen returns, so changes cached while
        // another screen was on top appear here.
        initCustomerInfo();

        // Paired with MobclickAgent.onPause in onPause for Umeng session statistics.
        MobclickAgent.onResume(this);
    }

    /**
     * 更新用户信息
     */
    private void updateCustomerInfo() {
        // run() is called directly, so the request is issued on the calling thread; the response
        // arrives through m_CallBack.
        new Runnable() {
            @Override
            public void run() {
                Map<String, String> m_Params = new HashMap<String, String>();
                // Needs a cached CurrentCustomer, whose user ID is sent as id.
                m_Params.put("id", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
                RequestHelper.getInstance(m_Context).requestServiceData("ICustomerBaseDataApi.GetCustomerByID", m_Params, m_CallBack);
            }
        }.run();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
}
