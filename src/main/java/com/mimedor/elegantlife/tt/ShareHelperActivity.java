/*
 * Shows a share panel for a ShareData item passed in the launching intent and sends it through the
 * Umeng share SDK to the platform whose button is tapped, or copies its link to the clipboard.
 * onCreate reads the data, builds the shared image, wires every button to one click listener and
 * creates umShareListener. Each share reports to that listener, which shows a toast and closes the
 * activity. Platform results come back through onActivityResult, which passes them to UMShareAPI.
 * getTargeturl adds a per-platform plaformid query parameter to the link.
 */
package com.mimedor.elegantlife.tt;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.components.ShareData;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class ShareHelperActivity extends BaseActivity{
	private Context context;	
	private UMShareAPI mShareAPI;
	private UMShareListener umShareListener;
	/**
	 * Built once in onCreate from the ShareData image URL; stays null when no ShareData extra was
	 * supplied.
	 */
	private UMImage image = null; 
	/**
	 * Read from the Serializable "shareData" extra; every share and copy branch reads it.
	 */
	private ShareData sd = null;
	/** 点击事件 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
			case R.id.tv_share_wechat:  	//微信
				// Only the WEIXIN and WEIXIN_CIRCLE branches check that the client is installed;
				// if it is not, they show an install tip and return without sharing.
				if(!mShareAPI.isInstall(ShareHelperActivity.this, SHARE_MEDIA.WEIXIN)){
					tips(SHARE_MEDIA.WEIXIN);
					return;
				}				
				// The outcome arrives at umShareListener, which toasts and finishes the activity.
				new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
														 .setCallback(umShareListener)
														 .withTitle(sd.getTitle())
														 .withText(sd.getSummary())
														 .withMedia(image)
														 .withTargetUrl(getTargeturl(sd.getTargeturl(),3))
														 .share();
				break;
			case R.id.tv_share_wechat_friend: 	//微信朋友圈
				if(!mShareAPI.isInstall(ShareHelperActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)){
					tips(SHARE_MEDIA.WEIXIN_CIRCLE);
					return;
				}
				new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
														 .setCallback(umShareListener)
														 .withTitle(sd.getTitle())
														 .withText(sd.getSummary())
														 .withMedia(image)
														 .withTargetUrl(getTargeturl(sd.getTargeturl(),4))
														 .share();
				break;
			case R.id.tv_share_qq: //QQ	
				// QQ gets the target URL unchanged, with no plaformid parameter added.
				new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.QQ)
														 .setCallback(umShareListener)
														 .withTitle(sd.getTitle())
														 .withText(sd.getSummary())
														 .withMedia(image)
														 .withTargetUrl(sd.getTargeturl())
														 .share();			
				break;
			case R.id.tv_share_qzone:  //QQ空间
				new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.QZONE)
														 .setCallback(umShareListener)
														 .withTitle(sd.getTitle())
														 .withText(sd.getSummary())
														 .withMedia(image)
														 .withTargetUrl(getTargeturl(sd.getTargeturl(),2))
														 .share();
				break;
			case R.id.tv_share_sina://新浪微博
				// SINA is sent text, image and link but no title.
				new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.SINA)
																	.setCallback(umShareListener)
																	.withText(sd.getSummary())
																	.withMedia(image)
																	.withTargetUrl(getTargeturl(sd.getTargeturl(),5))
																	.share();
				break;			
			case R.id.tv_share_msg://发送短信  	
				new ShareAction(ShareHelperActivity.this).setPlatform(SHARE_MEDIA.SMS)
														 .setCallback(umShareListener)														
														 .withTitle(sd.getTitle())
														 .withText(sd.getSummary())
														 .withTargetUrl(getTargeturl(sd.getTargeturl(),7)).withMedia(image)														
														 .share();
				break;
			case R.id.tv_share_link://复制链接
				// Copies the link tagged with plaformid 8 through the text-based ClipboardManager,
				// then confirms with a toast.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(getTargeturl(sd.getTargeturl(),8));
				ToastHelper.showToast("链接已复制");
				break;		
				
			// The cancel button and the outer layout both just close the panel.
			case R.id.btn_no://取消
				ShareHelperActivity.this.finish();
				break;
			case R.id.share_main_layout:
				ShareHelperActivity.this.finish();
				break;
			
			default:
				
				break;
			}
		}

	
	};	
				 
	@Override		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_helper);
		context = this;
		sd= (ShareData) getIntent().getSerializableExtra("shareData");
		if(sd != null){
			image = new UMImage(context, sd.getImageurl());
		}
		findViewById(R.id.btn_no).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_link).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_msg).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_qq).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_qzone).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_sina).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_wechat).setOnClickListener(onClickListener);
		findViewById(R.id.tv_share_wechat_friend).setOnClickListener(onClickListener);
		// This view's id reaches the default branch, so a tap on it does nothing; having a
		// listener makes it clickable, so the tap is consumed there rather than passed to views
		// behind it.
		findViewById(R.id.share_Bottom_layout).setOnClickListener(onClickListener);	
		findViewById(R.id.share_main_layout).setOnClickListener(onClickListener);	
		mShareAPI = UMShareAPI.get(context);
		
		// Static SDK-wide flags, so they affect every later use of the SDK in the process.
		Log.LOG = false;
		Config.IsToastTip = false;
		
		// Assigned later in onCreate than the button listeners, but no click can be dispatched
		// before onCreate returns, so it is set before any share. Success, error and cancel each
		// show a toast naming the platform and finish, so one share attempt ends the panel.
		umShareListener = new UMShareListener() {
		    @Override
		    public void onResult(SHARE_MEDIA platform) {
		    	Toast.makeText(context, getShareName(platform)+" 分享成功啦", Toast.LENGTH_SHORT).show();
		    	finish();
		    }
		    @Override
		    public void onError(SHARE_MEDIA platform, Throwable t) {
		    	Toast.makeText(context, getShareName(platform)+" 分享失败啦", Toast.LENGTH_SHORT).show();
		    	finish();
		    }
		    @Override
		    public void onCancel(SHARE_MEDIA platform) {
		    	Toast.makeText(context, getShareName(platform)+" 分享取消了", Toast.LENGTH_SHORT).show();
		    	finish();
		    }
		};
		
		
	}	
	
	
	
	/**
	 * Shows a toast asking the user to install the named platform's client.
	 */
	public void tips(SHARE_MEDIA platform){
		Toast.makeText(context, "请安装"+getShareName(platform)+"客户端", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
		  // Passes the result to the share SDK so platforms that answer through an activity result
		  // can reach umShareListener; a NullPointerException is printed instead of propagated.
		  UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
		} catch (NullPointerException e) {
		  e.printStackTrace();
		}
	}
	
	/**
	 * Adds plaformid with "&" if the URL already has a query, else with "?"; "/item" with 3 gives
	 * "/item?plaformid=3", and "/item?a=1" gives "/item?a=1&plaformid=3". The URL must not be
	 * null.
	 */
	private String getTargeturl(String p_Targeturl,int plaformid){
		if(p_Targeturl.indexOf("?") != -1)
		return p_Targeturl+"&plaformid="+plaformid;
		else
		return p_Targeturl+"?plaformid="+plaformid;
	}
	
	/**
	 * Names only QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and SINA; any other platform, such as SMS,
	 * returns "", so its toast has no platform name.
	 */
	public String getShareName(SHARE_MEDIA platform){
		String name = "";
		if(platform == SHARE_MEDIA.QQ){
			name = "QQ";
		}else if(platform == SHARE_MEDIA.QZONE){
			name = "QQ空间";
		}else if(platform == SHARE_MEDIA.WEIXIN){
			name = "微信";
		}else if(platform == SHARE_MEDIA.WEIXIN_CIRCLE){
			name = "微信朋友圈";
		}else if(platform == SHARE_MEDIA.SINA){
			name = "微博";
		}
		return name;
	}
	
	
	
}
