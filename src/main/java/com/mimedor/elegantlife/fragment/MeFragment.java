/*
 * Builds the "me" page: a profile header (head image, nickname, grade, invite count), an
 * unread-message icon and entries that open other activities or H5 pages. Each time the page
 * resumes while a user is logged in, it requests the customer record by user id and the unread
 * message count. The customer callback stores the returned model through
 * CustomerHelper.updateCustomer and then redraws the header from CustomerHelper.CurrentCustomer.
 * The count callback swaps the message icon. Analytics page start and end calls are paired in
 * onResume and onPause.
 */
package com.mimedor.elegantlife.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.components.AdaptDistinguishabilityHelper;
import com.android.components.HttpCallBack;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.CustomerModels;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;
import com.mimedor.elegantlife.tt.CusServiceActivity;
import com.mimedor.elegantlife.tt.InviteFriendsByInviteCodeActivity;
import com.mimedor.elegantlife.tt.InviteFriendsByTwodimensionCodeActivity;
import com.mimedor.elegantlife.tt.MessageActivity;
import com.mimedor.elegantlife.tt.MyFavoriteActivity;
import com.mimedor.elegantlife.tt.MyInfoActivity;
import com.mimedor.elegantlife.tt.MyPointsActivity;
import com.mimedor.elegantlife.tt.MyQualificationsActivity;
import com.mimedor.elegantlife.tt.OrderModuleActivity;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.SettingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 *  描述   我的信息主页
 */
public class MeFragment extends BaseFragment implements View.OnClickListener
{
  /**
   * The head image and the three header text views are looked up in initCustomerInfo, not in
   * initView, so they stay null until the first customer response with a model.
   */
  private RoundedCornerImageView iv_userheadimage;    // 用户头像
  private ImageView iv_information;           // 消息
  private LinearLayout layout1,layout2,layout3;
  private TextView tv_user_name,tv_user_grade,tv_invitecount;
  private LinearLayout llyt_user;   // 点击进入我的信息



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
  {
    return super.onCreateView(inflater, container,R.layout.fragment_me,false,true);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
  }

  @SuppressLint("NewApi")
  @Override
  public void initView()
  {
    llyt_user = (LinearLayout) findViewById(R.id.llyt_user);
    iv_information = (ImageView) findViewById(R.id.iv_information);
    layout1 = (LinearLayout) findViewById(R.id.layout1);
    layout2 = (LinearLayout) findViewById(R.id.layout2);
    layout3 = (LinearLayout) findViewById(R.id.layout3);
    // All three rows get the same 0.2f factor so that they keep equal heights.
    AdaptDistinguishabilityHelper.setHeight(getActivity(), layout1, 0.2f);
    AdaptDistinguishabilityHelper.setHeight(getActivity(), layout2, 0.2f);
    AdaptDistinguishabilityHelper.setHeight(getActivity(), layout3, 0.2f);
  }

  @Override
  public void setListener()
  {
    // Every view registered here is routed to onClick; an id with no case there falls to default
    // and does nothing.
    llyt_user.setOnClickListener(this);
    findViewById(R.id.rtlt_help).setOnClickListener(this);// 由我的界面进入的帮助页面
    findViewById(R.id.llyt_setting).setOnClickListener(this);
    findViewById(R.id.rtlt_integralmyinfo).setOnClickListener(this);
    findViewById(R.id.rtlt_myorder).setOnClickListener(this);
    findViewById(R.id.rtlt_invitefriends).setOnClickListener(this);
    findViewById(R.id.rtlt_cusservice).setOnClickListener(this);
    findViewById(R.id.rtlt_myfavorite).setOnClickListener(this);
    findViewById(R.id.rtlt_integralshop).setOnClickListener(this);
    findViewById(R.id.tv_question).setOnClickListener(this);
    findViewById(R.id.llyt_information).setOnClickListener(this);
    findViewById(R.id.llyt_systemset).setOnClickListener(this);
    findViewById(R.id.rtlt_rule).setOnClickListener(this);
    findViewById(R.id.rtlt_qualifications).setOnClickListener(this);
  }

  /**
   * 功        能： //初始化用户信息
   * 返回值： void
   **/
  private void initCustomerInfo()
  {
    iv_userheadimage = (RoundedCornerImageView) findViewById(R.id.iv_userheadimage);
    tv_user_name = (TextView) findViewById(R.id.tv_user_name);
    // The placeholder name stays only when the stored nickname is empty.
    tv_user_name.setText("用户名");
    if(!CustomerHelper.CurrentCustomer.getNickName().isEmpty())
    {
      tv_user_name.setText(CustomerHelper.CurrentCustomer.getNickName());
    }

    tv_user_grade = (TextView) findViewById(R.id.tv_user_grade);
    tv_user_grade.setText(CustomerHelper.CurrentCustomer.getGradeName());
    tv_invitecount = (TextView) findViewById(R.id.tv_invitecount);
    String m_InviteCount;
    // An empty invite count is shown as zero: "" gives "已邀请0人", while "5" gives "已邀请5人".
    if(CustomerHelper.CurrentCustomer.getInviteCount().equals(""))
    {
      m_InviteCount = "0";
    }
    else
    {
      m_InviteCount = CustomerHelper.CurrentCustomer.getInviteCount();
    }

    tv_invitecount.setText("已邀请"+m_InviteCount+"人");
    String m_Url = CustomerHelper.CurrentCustomer.getHeadPortrait();
    // When the URL is null or empty, the app logo is used; otherwise the image is loaded with the
    // 200x200 options.
    if(m_Url != null && !m_Url.equals(""))
    {
      ImageLoader.getInstance().displayImage(m_Url,iv_userheadimage,ImageLoaderHelper.options_200_200);
    }
    else
    {
      Drawable m_Drawable=getResources().getDrawable(R.drawable.app_logo_new);
      iv_userheadimage.setImageDrawable(m_Drawable);
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId())
    {
      // Two ids open MyInfoActivity (this one and llyt_user), and two open SettingActivity
      // (llyt_systemset and llyt_setting).
      case R.id.rtlt_integralmyinfo:
        startActivity(new Intent(getActivity(), MyInfoActivity.class),false);
        break;
      case R.id.llyt_information:
        Intent m_Intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(m_Intent,false);
        break;
      case R.id.llyt_systemset:
        startActivity(new Intent(getActivity(), SettingActivity.class),false);
        break;
      case R.id.llyt_user:
        startActivity(new Intent(getActivity(), MyInfoActivity.class),false);
        break;
      case R.id.tv_question:
        startActivity(new Intent(getActivity(), InviteFriendsByTwodimensionCodeActivity.class),false);
        break;
      case R.id.rtlt_integralshop:
        startActivity(new Intent(getActivity(), MyPointsActivity.class),false);
        break;
      case R.id.rtlt_invitefriends:
        startActivity(new Intent(getActivity(), InviteFriendsByInviteCodeActivity.class),false);
        break;
      case R.id.rtlt_qualifications:
        startActivity(new Intent().setClass(getActivity(), MyQualificationsActivity.class),false);

        break;
      case R.id.rtlt_myorder: //我的订单
        Intent intent=new Intent(getActivity(), OrderModuleActivity.class);
        startActivity(intent,false);
        break;

      case R.id.rtlt_myfavorite: //我的收藏
        startActivity(new Intent(getActivity(), MyFavoriteActivity.class),false);
        break;

      case R.id.rtlt_cusservice: //在线客服
        startActivity(new Intent(getActivity(), CusServiceActivity.class),false);
        break;

      // H5 pages receive a title and a site-relative path; the last two arguments are passed as
      // null.
      case R.id.rtlt_rule://会员规则
        CommonFun.showPageByH5(getActivity(), "会员介绍", "/Mobile/Customer/CustomerIntro", null, null);
        break;

      case R.id.rtlt_help: //帮助
        CommonFun.showPageByH5(getActivity(), "使用帮助", "/mobile/home/Usehelp", null, null);
        break;

      case R.id.llyt_setting: //跳转到系统设置
        startActivity(new Intent(getActivity(), SettingActivity.class),false);
        break;
      default:
        break;
    }
  }

  /**
  * 功        能： //更新会员信息
  * 返回值： void
  **/
  private void updateCustomerInfo()
  {
    // run() is called directly, so the body executes on the calling thread at once; no new thread
    // is started.
    new Runnable()
    {
      @Override
      public void run()
      {
        Map<String, String> m_Map = new HashMap<String, String>();
        m_Map.put("id", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
        RequestHelper.getInstance(getActivity()).requestServiceData("ICustomerBaseDataApi.GetCustomerByID", m_Map, m_CallBack);
      }
    }.run();
  }

  private HttpCallBack m_CallBack = new HttpCallBack() {
    @Override
    public void onSuccess(RequestDataBaseAnalysis p_RequestData)
    {
      // A null model is treated as an expired login and a toast asks the user to log in again; the
      // stored customer is not changed here.
      CustomerModels model = p_RequestData.getEntityResult(CustomerModels.class);
      if (model != null)
      {
        // The update must come first because initCustomerInfo reads everything from
        // CustomerHelper.CurrentCustomer.
        CustomerHelper.updateCustomer(getActivity(), model);
        initCustomerInfo();
      }
      else
      {
        ToastHelper.showToast("用户信息失效,请重新登录");
      }
    }

    // Failures are ignored, and the header keeps whatever it showed before.
    @Override
    public void onFailure(String p_ErrorMsg) {

    }
  };
  
  /**
  * 功        能： //获取消息数量
  * 返回值： void
  **/
  private void getMessageCount()
  {
    Map<String, String> m_Map = new HashMap<String, String>();
    m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
    RequestHelper.getInstance(getActivity()).requestServiceData("ISystemBaseDataApi.GetNewMessagesCount", m_Map, new HttpCallBack()
    {
      @Override
      public void onSuccess(RequestDataBaseAnalysis p_RequestData)
      {
        try
        {
          // Any count above zero selects the non-empty icon: 3 gives ic_notempty_message and 0
          // gives ic_empty_message. A missing key throws JSONException, which leaves the icon
          // unchanged.
          int m_NoReadMessageCount = p_RequestData.getJsonObjResult().getInt("NoReadMessageCount");
          if(m_NoReadMessageCount >0)
          {
            setImgaeViewBg(iv_information,R.drawable.ic_notempty_message);
          }
          else
          {
            setImgaeViewBg(iv_information,R.drawable.ic_empty_message);
          }
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(String p_ErrorMsg)
      {

      }
    });
  }
  
  /**
  * 功        能： //设置图片
  * 返回值： void
  **/
  private void setImgaeViewBg(ImageView p_ImageView,int p_ResId)
  {
    Drawable m_Drawable=getResources().getDrawable(p_ResId);
    p_ImageView.setImageDrawable(m_Drawable);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // When nobody is logged in, no request is made and the header is never filled in.
    if(CustomerHelper.isLogin())
    {
      updateCustomerInfo();
      getMessageCount();
    }
    // This page name must match the one passed to onPageEnd in onPause, so that the two analytics
    // calls pair up.
    MobclickAgent.onPageStart("我的信息主页");

  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("我的信息主页");
  }
}
