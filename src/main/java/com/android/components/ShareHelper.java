/*
 * Shows a platform picker for a ShareData and sends the data through the chosen service.
 * handleShare checks the data, fills a ShareDialog from getShareType, and the dialog's click
 * listener switches on the item's SHARE_MEDIA. WeChat, WeChat Moments and QZone post through the
 * shared UMSocialService, QQ goes through QQShare, Sina Weibo through WeiboShareHelper and SMS
 * through an Android intent, while the EMAIL item copies the link to the clipboard. Every route
 * but QQ passes the target URL through getTargeturl, which adds a numeric plaformid. The QQ, QZone
 * and SMS routes cast the Context to Activity, so it must be one.
 */
package com.android.components;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.widget.ShareDialog;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.mimedor.elegantlife.models.GridViewItemModels;
import com.mimedor.elegantlife.tt.R;

import java.util.ArrayList;

public class ShareHelper{

    private ShareDialog m_Dialog;
    private WeiboShareHelper m_WeiboShareHelper;
    private Context m_Context;
    /**
     * One service object serves the QZone, WeChat and Moments routes. Each route sets its content
     * with setShareMedia right before postShare, so the post uses the content just set.
     */
    final UMSocialService m_UMSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    
    /**
     * The Weibo helper is set up first. When the Activity is being recreated, the incoming Intent
     * is handed back to the Weibo API, with the helper itself as the response handler.
     */
    public ShareHelper(Bundle savedInstanceState, Context p_Context, Intent p_Intent){
    	m_WeiboShareHelper = WeiboShareHelper.createWeiboAPI( p_Context);
        if (savedInstanceState != null){
        	m_WeiboShareHelper.handleWeiboResponse(p_Intent, m_WeiboShareHelper);
        }
        m_Context = p_Context;
    }

    /**
     * 处理分享
     * @param p_ShareData
     */
    public void handleShare(final ShareData p_ShareData) { 	
    	// Only null data or a null summary is refused; title, image and target URL are not checked
    	// here. A null target URL makes getTargeturl throw NullPointerException on the routes that
    	// use it.
    	if( p_ShareData==null || p_ShareData.getSummary()==null){
			ToastHelper.showToast("摘要不能为空");
			return;
		}        	
		// A new dialog is built on every call, and m_Dialog holds the newest one so the click
		// listener below can dismiss it.
		m_Dialog = new ShareDialog(m_Context);
		m_Dialog.setData(getShareType());
		m_Dialog.setCancelable(true);
		m_Dialog.setCanceledOnTouchOutside(true);
		m_Dialog.setOnPlatformClickListener( new ShareDialog.IOnSharePlatform(){
  
			@Override
			public void onPlatformClick(SHARE_MEDIA media,GridViewItemModels courseBean) {
				
				switch (media) {
				case SMS:
					
					shareToSMS(p_ShareData);
					
					break;
					
				case EMAIL:
					
					// The EMAIL item is the copy-link entry from getShareType, so it fills the
					// clipboard instead of sending mail.
					copyLinkToClipboard(p_ShareData);
					
					break;
					
				case SINA:
					
					shareToSinaWeibo(p_ShareData);
					
					break;
					
				case QZONE:
					
					shareToQZone(media, p_ShareData);
					
					break;
					
				case QQ:
					
					shareToQQ(media, p_ShareData);
					
					break;
					
				case WEIXIN:
					
					shareToWeiChat(p_ShareData);
					
					break;
					
				case WEIXIN_CIRCLE:
					
					shareToWeiChatCircle(p_ShareData);
					
					break;

				default:
					break;
				}
				// The dialog is dismissed after every click, including media that fall to the
				// default case.
				m_Dialog.dismiss();
			}
		});
		m_Dialog.show();
	} 
    
    /**
     *  分享到qq
     * @param media
     * @param p_ShareData
     */
    private void shareToQQ(SHARE_MEDIA media,ShareData p_ShareData){
		QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", m_Context);
		// The share Bundle carries the title, summary, image URL and the target URL as given,
		// without a plaformid. All three listener methods are empty, so the result of the QQ share
		// is ignored.
		final QQShare mQQShare = new QQShare(m_Context, mQQAuth.getQQToken());
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", p_ShareData.getTitle());
		params.putString("summary", p_ShareData.getSummary());
		params.putString("imageUrl", p_ShareData.getImageurl());
		params.putString("targetUrl", p_ShareData.getTargeturl());
		mQQShare.shareToQQ((Activity) m_Context, params, new IUiListener() {
            @Override
            public void onError(UiError e) {}
            
			@Override
			public void onComplete(Object response) {}
			@Override
			public void onCancel() {}
        }); 
    }
 
    /**
     *  分享到qq空间
     * @param media
     * @param p_ShareData
     */
    private void shareToQZone(SHARE_MEDIA media, ShareData p_ShareData) {
    	
    	// The tagged URL is kept apart from the caller's ShareData, so sharing the same object again
    	// tags it once.
    	String m_TargetUrl = getTargeturl(p_ShareData.getTargeturl(),2);
    	
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) m_Context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The QZone SSO handler is created and registered with the social SDK on each share,
		// before the content is posted.
		qZoneSsoHandler.addToSocialSDK();
 
		QZoneShareContent qzone = new QZoneShareContent();
        //设置分享内容
		qzone.setShareContent(p_ShareData.getSummary());
		//设置点击消息的跳转URL
		qzone.setTargetUrl(m_TargetUrl);
        //设置分享内容的标题
		qzone.setTitle(p_ShareData.getTitle());
        //设置分享图片
		UMImage image = new UMImage( m_Context,p_ShareData.getImageurl());
		qzone.setShareImage(image);
		m_UMSocialService.setShareMedia(qzone);
		m_UMSocialService.postShare( m_Context, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {}
			
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						// Any status code other than 200 turns off the service's toast through its
						// config; a 200 leaves it as it was.
						if (stCode != 200) {
							m_UMSocialService.getConfig().closeToast();
						}
					}
		        });
    }
    
    /**
     *  分享到新浪微博
     * @param p_ShareData
     */
    protected void shareToSinaWeibo(final ShareData p_ShareData) {
    	
    	// Weibo uses platform id 5, on a copy, as the share thread reads the data later.
    	ShareData m_WeiboShareData = new ShareData();
    	m_WeiboShareData.setTitle(p_ShareData.getTitle());
    	m_WeiboShareData.setSummary(p_ShareData.getSummary());
    	m_WeiboShareData.setImageurl(p_ShareData.getImageurl());
    	m_WeiboShareData.setTargeturl(getTargeturl(p_ShareData.getTargeturl(),5));
    	
		// sendData checks the network and the installed client, then shares on a background
		// thread, so this returns before anything is sent.
		m_WeiboShareHelper.sendData(m_WeiboShareData);
		m_WeiboShareHelper.setCallBack(new WeiboShareHelper.ICallBack(){
			@Override
			public void onComplete() {
				
			}
		});
	}

    /**
     *  分享到微信朋友
     * @param p_ShareData
     */
    private void shareToWeiChat(ShareData p_ShareData) {
    	
    	// WeChat chat uses platform id 3, also kept apart from p_ShareData.
    	String m_TargetUrl = getTargeturl(p_ShareData.getTargeturl(),3);
    	
		UMWXHandler wxHandler = new UMWXHandler( m_Context,"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// The WeChat handler is registered on every share, before setShareMedia and postShare. The
		// post listener ignores the outcome.
		wxHandler.addToSocialSDK();
        
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		
        weixinContent.setShareContent(p_ShareData.getSummary());
		
        weixinContent.setTitle(p_ShareData.getTitle());
		
        weixinContent.setTargetUrl(m_TargetUrl);
		
        UMImage image = new UMImage( m_Context,p_ShareData.getImageurl());
		weixinContent.setShareImage(image);
		m_UMSocialService.setShareMedia(weixinContent);		
		m_UMSocialService.postShare( m_Context, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
					}
		});
    }

    /**
     *  分享到微信朋友圈
     * @param p_ShareData
     */
    private void shareToWeiChatCircle(ShareData p_ShareData) {
    	
    	String m_TargetUrl = getTargeturl(p_ShareData.getTargeturl(),4);
    	
		UMWXHandler wxCircleHandler = new UMWXHandler( m_Context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// Setting the handler to circle mode before registering it is what targets Moments rather
		// than a chat; the URL is tagged with id 4.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		//支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		
		circleMedia.setShareContent(p_ShareData.getSummary());
		
		circleMedia.setTitle(p_ShareData.getTitle());
		
		UMImage image = new UMImage( m_Context,p_ShareData.getImageurl());
		circleMedia.setShareImage(image);
		
		circleMedia.setTargetUrl(m_TargetUrl);
		
		m_UMSocialService.setShareMedia(circleMedia);

		m_UMSocialService.postShare( m_Context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						
					}
		});
    }
    
    /***
     * 分享到短信
     * @param p_ShareData
     */
	private void shareToSMS(ShareData p_ShareData){
		
		Uri smsToUri = Uri.parse("smsto:");   
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);   
		
		sendIntent.putExtra("sms_body", p_ShareData.getSummary()+getTargeturl(p_ShareData.getTargeturl(),7));   
		sendIntent.setType("vnd.android-dir/mms-sms");
		((Activity) m_Context).startActivityForResult(sendIntent, 1002); 
	}

	/**
	 * 复制分享链接到剪贴板
	 * @param p_ShareData
	 */
	private void copyLinkToClipboard(ShareData p_ShareData){
		
		ClipboardManager clipboard = (ClipboardManager) m_Context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The link is tagged with id 8 and written as the clipboard text, replacing what was
		// there, and a toast then confirms it.
		clipboard.setText(getTargeturl(p_ShareData.getTargeturl(),8));
		ToastHelper.showToast("链接已复制");
	}
	
    /**
     * 得到第三方平台分享类型的列表
     * @return
     */
	private ArrayList<GridViewItemModels> getShareType(){
		
    	// The list order is the order shown in the dialog. Each item's SHARE_MEDIA is the value
    	// onPlatformClick switches on, and the copy-link item reuses SHARE_MEDIA.EMAIL as its tag.
    	ArrayList<GridViewItemModels> m_ShareDataList = new ArrayList<GridViewItemModels>();
    	
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_wechat, "微信",SHARE_MEDIA.WEIXIN));
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_friendzone, "朋友圈",SHARE_MEDIA.WEIXIN_CIRCLE));
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_qq, "QQ",SHARE_MEDIA.QQ));
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_qzone, "QQ空间", SHARE_MEDIA.QZONE));
		
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_sinaweibo, "新浪微博", SHARE_MEDIA.SINA));
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_sms, "短信", SHARE_MEDIA.SMS));
		m_ShareDataList.add(new GridViewItemModels(R.drawable.ic_share_url, "复制链接",SHARE_MEDIA.EMAIL));
		
		return m_ShareDataList;
	}

	/***
	 * 获取分享的连接，添加所平台的id
	 * @param p_Targeturl
	 * @return
	 */
	private String getTargeturl( String p_Targeturl,int plaformid){
		
		if( p_Targeturl.indexOf("?")!=-1){
			p_Targeturl += "&plaformid="+plaformid;
		} else {
			p_Targeturl += "?plaformid="+plaformid;
		}
		return p_Targeturl;
	}
}
