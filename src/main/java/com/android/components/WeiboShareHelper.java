/*
 * Shares a ShareData to Sina Weibo through the Weibo share SDK. createWeiboAPI keeps one helper
 * instance in a static field but rebuilds the static IWeiboShareAPI from the given Context on
 * every call. sendData checks the network and registers the app. If the Weibo client is installed,
 * it starts a thread that checks the environment and sends either a multi message with image and
 * web page or an image-only message, chosen by the client's supported API level. On that thread
 * the image is downloaded into m_Thumb, which getImageObject fills and getWebpageObj reads and
 * recycles, so they must run in that order.
 */
package com.android.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WeiboShareHelper implements IWeiboHandler.Response{
	private static   WeiboShareHelper m_WeiboShareHelper= null;
    private static   IWeiboShareAPI  m_WeiboShareAPI =null;
    /**
     * Images wider or taller than this are scaled to exactly 150 by 150, so the aspect ratio is
     * not kept.
     */
    private static final int THUMB_SIZE = 150;
    private ICallBack callBack;
    
    /**
     * Shared between getImageObject and getWebpageObj within one send, and reset at the start of
     * each download.
     */
    Bitmap m_Thumb = null;

    /**
     * Responses passed to handleWeiboResponse land here and are discarded.
     */
    @Override
	public void onResponse(BaseResponse baseResponse) {
	}

    /**
     * 创建对象
     * @param p_Context
     * @return
     */
    public static WeiboShareHelper createWeiboAPI( Context p_Context) {
    	
    	// The helper is created once and reused, while the API object is replaced on each call so
    	// it follows the latest Context.
    	if( m_WeiboShareHelper==null){
    		m_WeiboShareHelper = new WeiboShareHelper();
    	}
    	m_WeiboShareAPI = WeiboShareSDK.createWeiboAPI(p_Context, "YOUR_WEIBO_APP_KEY");
        return m_WeiboShareHelper;
    }
    
    /**
     * 处理微博回调
     * @param intent
     * @param response
     */
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response){
		m_WeiboShareAPI.handleWeiboResponse(intent, response);
	}
    
	/***
	 * 分享数据
	 * @param p_ShareData
	 */
    public void sendData( final ShareData p_ShareData) {

        // Without a network a toast is shown and nothing else runs. Null data that passes this
        // check is ignored silently.
        if( !NetHelper.isNetworkConnected()){
        	ToastHelper.showNetErrorToast();
        	return;
        }
       
        if (p_ShareData != null){  	
        	
            m_WeiboShareAPI.registerApp();
            
            // 查看是否安装微博客户端  
            boolean m_IsInstalledWeibo = m_WeiboShareAPI.isWeiboAppInstalled();
            // With no client installed, only a download listener with an empty cancel is
            // registered, and nothing is shared in this call.
            if (!m_IsInstalledWeibo) {
            	// 未安装微博客户端  
            	m_WeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {	
					@Override
					public void onCancel() {
					}  
				});
            } else {
            	
            	DebugHelper.println("..........targeturl..>"+p_ShareData.getTargeturl());
            	DebugHelper.println("..........imageurl..>"+p_ShareData.getImageurl());
            	shareToSinaWebo( p_ShareData);
            }
        }
    }
  
    /**
     * 分享到新浪微博
     * @param data
     */
    private void shareToSinaWebo( final ShareData data){    
    	DebugHelper.println("...............doShareToXlwb.......1...");
        // Each share starts its own thread, since the image download in getImageObject does
        // network I/O. A WeiboShareException from the environment check is printed and the share
        // is dropped.
        new Thread(new Runnable() {     
            @Override
            public void run() {       	
                try { 
                    if (m_WeiboShareAPI.checkEnvironment(true)) {
                    	DebugHelper.println("...............doShareToXlwb....2......");
                    	sendMessage(data);
                    	DebugHelper.println("...............doShareToXlwb....3......");		
                    }               
                } catch (WeiboShareException e) {
                	DebugHelper.println("...............doShareToXlwb....4.....WeiboShareException.");
                    e.printStackTrace();
                }                
            }   
        }).start();  
    }   
    
    /**
     * 把数据封装成消息发送
     * @param data
     */
    private void sendMessage( ShareData data){ 
    	DebugHelper.println("...............sendMessage....3......");	
    	
    	if( m_WeiboShareAPI.isWeiboAppSupportAPI()){	
                    	
    		int supportApi = m_WeiboShareAPI.getWeiboAppSupportAPI();
    		DebugHelper.println("............sendMessage......4........"+supportApi);
    		
    		// A client reporting 10351 or higher gets image plus web page. A lower level gets the
    		// single message, which holds only the image, so title, summary and link are not sent.
    		if (supportApi >= 10351 ) {
    			sendMultiMessage( data);   		
    		} else {  	
    			sendSingleMessage( data);
    		}
        } else {
        	// This runs on the share thread; the toast is shown on the main thread.
        	new Handler(Looper.getMainLooper()).post(new Runnable() {
        		@Override
        		public void run() {
        			ToastHelper.showToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
        		}
        	});
        }
    }
    
    /**
     * 多文本数据发送
     * @param data
     */
    private void sendMultiMessage( ShareData data){
    	DebugHelper.println("...............sendMultiMessage....1......");	
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        
        DebugHelper.println("...............sendMultiMessage....12......");	
        
        // This must come before getWebpageObj, because it fills m_Thumb, which is then passed as
        // the page thumbnail and recycled there.
        weiboMessage.imageObject = getImageObject(data);
        weiboMessage.mediaObject = getWebpageObj( data,m_Thumb);

        DebugHelper.println("...............sendMultiMessage....13......");	
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();  
        
    	DebugHelper.println("...............sendMultiMessage....14......");	
        
        // The current time in milliseconds serves as the request's transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        
    	DebugHelper.println("...............sendMultiMessage....15.....");	
        
        request.multiMessage = weiboMessage; 
        
    	DebugHelper.println("...............sendMultiMessage....16.....");	
        
        m_WeiboShareAPI.sendRequest(request);
    }
    
    /**
     * 单文本数据发送
     * @param data
     */
    private void sendSingleMessage( ShareData data){
    	
    	DebugHelper.println("...............sendSingleMessage....1......");	
    	
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getImageObject(data);
        
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        m_WeiboShareAPI.sendRequest(request);
    }
    
    /**
     *  封装图片对象
     * @param data
     * @return
     */
    private ImageObject getImageObject(ShareData data){
    	ImageObject imageObject = new ImageObject();
    	// Reset first so that a failed download leaves null rather than the previous share's
    	// bitmap, and getWebpageObj then skips the thumbnail.
    	m_Thumb = null;
    	try {
    		
			m_Thumb = BitmapFactory.decodeStream(new URL(data.getImageurl()).openStream()); 
			// decodeStream gives null for data it cannot decode, and the image object is then
			// returned empty.
			if (m_Thumb == null) {
				return imageObject;
			}
			
			// For example, 300x100 is scaled to 150x150 because one side exceeds 150, while
			// 120x150 is kept. The scaled copy is recycled after encoding, but m_Thumb is not,
			// since the web page thumbnail still needs it.
			if(m_Thumb.getHeight()>THUMB_SIZE || m_Thumb.getWidth() > THUMB_SIZE){
				
				Bitmap thumbBmp = Bitmap.createScaledBitmap(m_Thumb, THUMB_SIZE, THUMB_SIZE, true);
	  			imageObject.setImageObject(ImageHelper.Bytes2Bimap(bmpToByteArray(thumbBmp,true)));
	  			 DebugHelper.println("..22222.getHeight....>"+m_Thumb.getHeight()+"...getWidth....>"+m_Thumb.getWidth());
			} else {
				
				imageObject.setImageObject(ImageHelper.Bytes2Bimap(bmpToByteArray(m_Thumb,false)));
				 DebugHelper.println(".3333..getHeight....>"+m_Thumb.getHeight()+"...getWidth....>"+m_Thumb.getWidth());
			}
    	  		
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return imageObject;
    }
	
    /**
     * 封装其他信息
     * @param data 
     * @param bitmap 一个图片对象
     * @return
     */
	private WebpageObject getWebpageObj( ShareData data,Bitmap bitmap){
		
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = data.getTitle();

     	mediaObject.description =  data.getSummary();

	    mediaObject.actionUrl = data.getTargeturl();
	    
	    mediaObject.defaultText =  data.getTitle();
	    
	    if( bitmap != null){
    		mediaObject.setThumbImage( bitmap);
    		// The bitmap is recycled right after it is set as the thumbnail, so m_Thumb must not
    		// be drawn again after this.
    		bitmap.recycle();
    	}
		return mediaObject;
	}
  
	/**
	 * 把bitmap 转化为字节流
	 * @param bmp 需要转化的Bitmap
	 * @param needRecycle true 需要回收
	 * @return
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 100 has no effect on the output.
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	    if (needRecycle) {
	        bmp.recycle();
	    }
	    
	    byte[] result = output.toByteArray();
	    try {
	    	// Logs the size in whole kilobytes by integer division; for example, 2,500 bytes
	    	// prints 2.
	    	DebugHelper.println("..........Bitmap.size.............."+result.length/1024);
	        output.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return result;
	}
	
	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}
    
	public interface ICallBack{
		public void onComplete();
	}
}
