/*
 * Hosts one web page inside a WebView and connects it to native screens. The start URL comes from
 * the launching intent, and its host is kept as allowedHost. Page JavaScript reaches the activity
 * through two bridge objects, and each bridge call is posted to the main thread. A bridge call is
 * ignored unless the page's current URL is still on allowedHost, and geolocation follows the same
 * host rule. After every page load, the page is asked to re-announce which title-bar buttons it
 * wants, and setOp then shows and wires the share and favourite buttons.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.EnumHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ShareData;
import com.android.components.StringHelper;
import com.android.components.ToastHelper;
import com.android.components.UtilHelper;
import com.android.widget.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.objects.EnumWebViewOPType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	private WebView myWebView;
	/**
	 * Built in initView from the display height, and loaded in place of a page both when there is
	 * no network at startup and whenever onReceivedError fires.
	 */
	private String errorHtml = "";
	/**
	 * Created while the activity is constructed, so it posts to the main thread; the JavaScript
	 * bridges use it to get off the WebView's binding thread before touching views or starting
	 * activities.
	 */
	private Handler mHandler = new Handler();
	private RelativeLayout rlyt_webviewactivityloading;
	private ImageView iv_backh5,iv_titlerightcustomop,iv_titlerightcustomopbtn;
	private TextView m_Title;
	private Context p_Context;
	/**
	 * Favourite target id, set by the favourite branch of setOp and read later by the favourite
	 * button's click listener.
	 */
	private int id = 0;
	/**
	 * Local mirror of the server's favourite state, flipped only after a successful
	 * AddOrCancelFavorites call.
	 */
	private boolean isfavorite = false;//是否收藏
	/**
	 * Null when the start URL has no host, and in that case isAllowedUrl rejects every URL.
	 */
	private String allowedHost;//初始页面的主机
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_webview,R.layout.title_item);
	}

	@Override
	public void initView() {
		p_Context =this;
		//关闭默认的Activity的时间统计功能
		MobclickAgent.openActivityDurationTrack(false);
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The error text is pushed down by one eighth of the display height, so a 1920-pixel-tall
		// display gives a 240px top margin.
		Display display = manager.getDefaultDisplay();	
		//设置error的html
		errorHtml = "<html><body><div style=\"margin:0 auto;margin-top:"+display.getHeight()/8+"px;text-align:center; font-size:13px;Color:#888;\">无法链接服务器，请检查您的网络</div></body></html>";
		myWebView=(WebView)findViewById(R.id.my_webview);
		rlyt_webviewactivityloading=(RelativeLayout)findViewById(R.id.rlyt_webviewactivityloading);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_backh5=(ImageView) findViewById(R.id.iv_back);
		iv_titlerightcustomop=(ImageView) findViewById(R.id.iv_titlerightcustomop);
		iv_titlerightcustomopbtn=(ImageView) findViewById(R.id.iv_titlerightcustomopbtn);
		m_Title=(TextView) findViewById(R.id.tv_title);
		//低于KITKAT时先关闭图片加载，页面加载完成后再打开
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			myWebView.getSettings().setLoadsImagesAutomatically(true); //打开图片加载
		} else {
			myWebView.getSettings().setLoadsImagesAutomatically(false); //关闭图片加载
		}
		//开启数据库存储
		myWebView.getSettings().setDatabaseEnabled(true);
		// The geolocation database lives in the app-private "database" directory returned by
		// getDir, which creates it if it is absent.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		myWebView.getSettings().setGeolocationDatabasePath(dir);
		myWebView.getSettings().setGeolocationEnabled(true);

		myWebView.getSettings().setDomStorageEnabled(true);
		//设置是否使用缓存
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		myWebView.getSettings().setAppCacheEnabled(true);
		// Page scripts see these bridges as window.android and window.activityjs, and their
		// @JavascriptInterface methods are the only ones exposed.
		myWebView.addJavascriptInterface(new loadJavaScriptInterface(),"android");
		myWebView.addJavascriptInterface(new loadActivityJavaScriptInterface(),"activityjs");
		WebSettings webSettings = myWebView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		WebChromeClient m_WebChromeClient=new WebChromeClient(){
			//在webview中获取当前网页的标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				m_Title.setText(title);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Permission is granted only when the origin's host matches allowedHost, and the
				// final false means the grant is not remembered across requests.
				callback.invoke(origin, isAllowedUrl(origin), false);      
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		};
		myWebView.setWebChromeClient(m_WebChromeClient);
		Bundle b=getIntent().getExtras();
		// By default weburl is a path appended to the host from UtilHelper.getWebHost; when
		// isexistdomain is true, the extra is already a complete URL and is used as is.
		String weburl=UtilHelper.getWebHost("http://www.webhost.example")+ b.getString("weburl");
		if(b.getBoolean("isexistdomain")){
			weburl=b.getString("weburl");
		}
		// Taken after weburl is final, so it is the host of the page actually loaded.
		allowedHost=Uri.parse(weburl).getHost();
		//有网络时加载页面，否则显示错误页面
		if(NetHelper.isNetworkConnected()){
			myWebView.loadUrl(weburl);
		} else {
			ToastHelper.showNetErrorToast();
			myWebView.loadDataWithBaseURL(null, errorHtml, "text/html","UTF-8", null);//无网络时显示的页面数据
		}
		//页面导航
		myWebView.setWebViewClient(new WebViewClient() {  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				super.shouldOverrideUrlLoading(view, url);
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;  
			}  

			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Both custom buttons are hidden at each navigation, so a page that wants them
				// must ask again through bridge type 9 once it has loaded.
				iv_titlerightcustomop.setVisibility(View.GONE);
				iv_titlerightcustomopbtn.setVisibility(View.GONE);
				rlyt_webviewactivityloading.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(final WebView view, String url) {  
				super.onPageFinished(view, url);//在页面加载结束时执行的操作
				if(!myWebView.getSettings().getLoadsImagesAutomatically()){
					myWebView.getSettings().setLoadsImagesAutomatically(true);
				}
				// Calls functions the page is expected to define; the page then reports its
				// title-bar needs back through the bridges.
				view.loadUrl("javascript:IsShowTop()");
				view.loadUrl("javascript:getproductid()");
				rlyt_webviewactivityloading.setVisibility(View.GONE);
			} 

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the failed page with the same static error page used
				// when offline.
				view.loadDataWithBaseURL(null, errorHtml, "text/html","UTF-8", null);//无网络时显示的页面数据
			}
			})  ;
		}

	/**按返回键退出或web网页返回上一层*/
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, the back key normally steps back one page; on a pay-success or
		// order-list page it defers to the base class instead.
		boolean isexit=true;
		//按返回键web网页返回上一层
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			String _url = myWebView.getUrl();
			if (_url.indexOf("ServiceOrder/PaySuccess") != -1 || _url.indexOf("Order/OrderList") != -1) {
				return super.onKeyDown(keyCode, event);
			}
			myWebView.goBack();
			isexit = true;
		} else {
			isexit = super.onKeyDown(keyCode, event);
		}
		return isexit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			//按返回键web网页返回上一层
			if (myWebView.canGoBack() && myWebView.getUrl().indexOf("Order/OrderList") == -1) {
				myWebView.goBack();
			}else{
				// Reached when there is no history or the current page is the order list, so the
				// back icon never steps back from the order list.
				back();
			}
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/** 判断地址是否属于初始页面的主机 */
	private boolean isAllowedUrl(String p_Url) {
		// Compares only hosts, case-insensitively, so the scheme, port and path are ignored.
		if (p_Url == null || allowedHost == null) {
			return false;
		}
		String host = Uri.parse(p_Url).getHost();
		return host != null && host.equalsIgnoreCase(allowedHost);
	}
	/**
	 * 顶部webview控制栏控制设置
	 * 
	 * */
	private void setOp(int p_Type,JSONObject p_JSONObject){
		// Maps the numeric type from the page to an EnumWebViewOPType constant; types with no
		// share or favourite case fall through to default and do nothing.
		EnumWebViewOPType m_EnumWebViewOPType=EnumHelper.getMyEnum(EnumWebViewOPType.class, p_Type);
		switch (m_EnumWebViewOPType) {
		case 分享:
			iv_titlerightcustomop.setVisibility(View.VISIBLE);
			// The share fields are read from the JSON only when the icon is tapped; if a key is
			// missing, the JSONException is logged and no share screen opens.
			iv_titlerightcustomop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetHelper.isNetworkConnected()){
						ShareData m_ShareData=new ShareData();
						try {
							m_ShareData.setTitle(p_JSONObject.getString("Title"));
							m_ShareData.setSummary(p_JSONObject.getString("Summary"));
							m_ShareData.setImageurl(p_JSONObject.getString("ImgUrl"));
							m_ShareData.setTargeturl(p_JSONObject.getString("Url"));
							if(m_ShareData!=null){
								Intent intent = new Intent(p_Context, ShareHelperActivity.class);
								intent.putExtra("shareData", m_ShareData);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastHelper.showNetErrorToast();
					}
				}
			});
			break;
		case 收藏:
			try {
				if(CustomerHelper.isLogin()){
					// A non-numeric ID throws NumberFormatException, which is caught below, so the
					// favourite button stays hidden.
					id=Integer.valueOf(p_JSONObject.getString("ID"));
					String m_Type=p_JSONObject.getString("CollectType");
					// If the page sends ID 0 or less, the intent's "id" extra is used, so ID "0"
					// with an extra of 42 gives 42.
					id=id>0?id:getIntent().getExtras().getInt("id");
					Map<String, String> m_Map = new HashMap<String, String>();
					m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
					m_Map.put("favoritestype", m_Type);
					m_Map.put("favoritesid", String.valueOf(id));
					// Asks the server whether this item is already a favourite; the button is
					// shown only when the reply arrives, and a failure leaves it hidden.
					RequestHelper.getInstance(this).requestServiceData("IFavoritesBaseDataApi.IsFavorites", m_Map, new HttpCallBack() {

						@Override
						public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
							// A "Result" of "true" (any case) gives true; any other value gives
							// false and keeps the button's default image.
							isfavorite=Boolean.valueOf(p_RequestData.getValue("Result"));
							if(isfavorite){
								iv_titlerightcustomopbtn.setImageResource(R.drawable.ic_collection_small_pressed);
							}
							iv_titlerightcustomopbtn.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(String p_ErrorMsg) {

						}
					});
					// The listener reads the id field when tapped, so a later setOp call that
					// changes id also changes which item it toggles.
					iv_titlerightcustomopbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, String> m_Map = new HashMap<String, String>();
							m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
							m_Map.put("favoritestype", m_Type);
							m_Map.put("favoritesid", String.valueOf(id));
							RequestHelper.getInstance(WebViewActivity.this).requestServiceData("IFavoritesBaseDataApi.AddOrCancelFavorites", m_Map, new HttpCallBack() {
								@Override
								public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
									       // The server call both adds and removes, so the local
									       // flag is simply inverted when it succeeds; on failure
									       // the flag and icon stay as they were.
									       isfavorite=!isfavorite;
									       ToastHelper.showToast(isfavorite?"添加收藏成功":"取消收藏成功");
									       iv_titlerightcustomopbtn.setImageResource(isfavorite?R.drawable.ic_collection_small_pressed:R.drawable.ic_collection_small);
								}

								@Override
								public void onFailure(String p_ErrorMsg) {
								}
							});
						}
					});
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		//重新刷新当前WebView
		if(arg0==100 && myWebView!=null){
			// 100 is the request code the cart launch in bridge type 4 passes, so coming back from
			// the cart reloads the page.
			myWebView.reload();
		}
	}

	/** 与js交互接口**/

	final class loadJavaScriptInterface {
		@JavascriptInterface 
		public void clickOnAndroid(final int type,final String params) {
			// Bridge methods run off the main thread, so the work is posted to mHandler, and the
			// URL is checked at the moment the post runs.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Calls made while the WebView shows a page outside allowedHost are dropped
					// silently.
					if (!isAllowedUrl(myWebView.getUrl())) {
						return;
					}
					switch (type) {
					// 关闭当前WebView
					case 2:
						back();
						break;
					// 自营服务下订单
					case 3:
						if(CustomerHelper.isLogin()){
							// If params does not convert into a MerchantServiceModels,
							// json2Entity's null result means no order screen opens.
							MerchantServiceModels m_MerchantServiceModel=JsonHelper.json2Entity(MerchantServiceModels.class, params);
							if(m_MerchantServiceModel!=null){
								Bundle m_Bundle =new Bundle();
								m_Bundle.putSerializable("serviceinfo",m_MerchantServiceModel);
								Intent m_Intent = new Intent(WebViewActivity.this,ServiceConfirmOrderActivity.class);
								m_Intent.putExtras(m_Bundle);
								startActivity(m_Intent, false);	
							}
						} else {
							startActivity(new Intent(WebViewActivity.this,  LoginActivity.class), false);
						}
						break;
					// 直接去服务主页
					case 1:
						if (CustomerHelper.isLogin()) {
							Intent m_Intent = new Intent(WebViewActivity.this,	ServiceOrderMainActivity.class);
							startActivity(m_Intent, true);
						} else{
							startActivity(new Intent(WebViewActivity.this,  LoginActivity.class), true);
						}
						break;
					//去购物车
					case 4:
						if (CustomerHelper.isLogin()) {
							Intent m_Intent = new Intent(WebViewActivity.this, ShoppingCartActivity.class);
							// Starts the cart with request code 100 so onActivityResult reloads
							// this page on return.
							startActivity(m_Intent, false,100);
						} else {
							startActivity(new Intent(WebViewActivity.this, LoginActivity.class), false);
						}
						break;
					//去立即购买/单品确认订单
					case 5:
						if(CustomerHelper.isLogin()){
							Bundle m_Bundle=new Bundle();
							Intent m_Intent = new Intent(WebViewActivity.this, ProOrderConfirmActivity.class);
							m_Bundle.putString("producttobuystr", params);
							m_Intent.putExtras(m_Bundle);
							startActivity(m_Intent, false);
						}else{
							startActivity(new Intent(WebViewActivity.this, LoginActivity.class), false);
						}
						break;
					case 7:
						if(!StringHelper.isEmpty(params)){
							// Opens the dialler with the number filled in, and the user still has
							// to place the call.
							Intent m_Intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+params));
							startActivity(m_Intent,false);
						}
						break;
					case 9:
						if(!StringHelper.isEmpty(params)){
							JSONObject m_JSONObject = JsonHelper.json2JsonObj(params);
							try {
								String m_OPType=m_JSONObject.getString("OPType");
								// OPType may list several types, so "1,2" calls setOp(1, …) and
								// then setOp(2, …) with the same JSON object.
								if(m_OPType.indexOf(",")!=-1){
									String[] m_Array=m_OPType.split(",");
									for (String item : m_Array) {
										setOp(Integer.parseInt(item), m_JSONObject);
									}
								} else {
									setOp(Integer.parseInt(m_OPType), m_JSONObject);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case 10:
						if(!StringHelper.isEmpty(params)){
							JSONObject m_JSONObject = JsonHelper.json2JsonObj(params);
							Bundle bundle = new Bundle();

							try {
								// If RelationID or BusinessType is missing, the exception is
								// logged and CommentsActivity still starts, with whichever values
								// were put before the failure.
								bundle.putInt("id", m_JSONObject.getInt("RelationID"));
								bundle.putInt("commentType",m_JSONObject.getInt("BusinessType"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent m_Intent = new Intent(p_Context,CommentsActivity.class);
							m_Intent.putExtras(bundle);
							startActivity(m_Intent,false);
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	//活动类型
	final class loadActivityJavaScriptInterface {
		@JavascriptInterface
		public void clickOnAndroid(final int p_ActivityId,final String isPrise,final int index) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isAllowedUrl(myWebView.getUrl())) {
						return;
					}
					// A null isPrise opens comments for the activity at the given index; any
					// non-null value is broadcast instead, so a receiver can update that item's
					// like state.
					if(isPrise==null){
						Intent m_Intent = new Intent(p_Context, CommentsActivity.class);
						Bundle bundle =new Bundle();
						bundle.putInt("id", p_ActivityId);
						bundle.putInt("index", index);
						m_Intent.putExtras(bundle);
						startActivity(m_Intent,false);
					} else {
						// Uses the plain action string "ActivityBroadcastReceiver", so any
						// receiver registered for that action gets the index, like flag and id.
						Intent m_Intent=new Intent("ActivityBroadcastReceiver");
						Bundle m_Bundle=new Bundle();
						m_Bundle.putInt("index",  index);
						m_Bundle.putString("IsPrise", isPrise);
						m_Bundle.putInt("id", p_ActivityId);
						m_Intent.putExtras(m_Bundle);
						sendBroadcast(m_Intent);
					}
				}
			});
		}
	}
}
