/*
 * Runs the home search page: the "searchtype" extra picks goods (0) or services (1), and the
 * ChoiceTab popup can switch between them later. A keyword typed and confirmed with Enter is saved
 * through SqliteHelper and then opens MerchantProductActivity or MerchantServiceActivity with
 * "keyword" and "issearch". Each onResume reloads the saved history into rows, and tapping a row
 * runs the same search again. m_SearchType is the shared state read by search(), and setListener
 * relies on the views found in initView.
 */
package com.mimedor.elegantlife.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.widget.BaseActivity;
import com.android.widget.ChoiceTab;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.SqliteHelper;
import com.mimedor.elegantlife.models.SearchHistoryModels;

import java.util.List;

/**
 * 功能：首页搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private Context m_Context;
	//清除搜索历史
	private RelativeLayout rlyt_delsearchhistory;
	//搜索关键字
	private EditText et_searchword;
	//搜索图标
	private ImageView iv_search;
	//清空搜索栏关键字
	private ImageView iv_cleartext;
	//搜索框选择搜索类型
	private TextView tv_searchtype;
	//取消搜索按钮
	private TextView tv_cancelsearch;
	//搜索历史
	private LinearLayout llyt_searchhistory;
	//搜索历史记录数据
	private LinearLayout llyt_searchhistoryitemList;
	//搜索框选项弹出框
	private ChoiceTab m_ChoiceTab;
	//是否显示搜索选项
	private boolean m_IshowSearchType=false;
	//搜索类型：0商品，1服务
	private int m_SearchType=0;

	/**
	 * Shared helper for search history: written on Enter, cleared by the delete row and read back
	 * on every onResume.
	 */
	private SqliteHelper m_SqliteHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hands BaseActivity both the content layout and the search title bar layout.
		super.onCreate(savedInstanceState, 
				R.layout.activity_search,R.layout.title_search);
	}

	@Override
	public void initView() {
		this.m_Context=this;
		m_SqliteHelper=SqliteHelper.getInstance(m_Context);
		et_searchword=(EditText)findViewById(R.id.et_searchword);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		iv_cleartext=(ImageView)findViewById(R.id.iv_cleartext);

		m_ChoiceTab=new ChoiceTab(this);
		
		tv_searchtype=(TextView)findViewById(R.id.tv_searchtype);
		tv_cancelsearch=(TextView)findViewById(R.id.tv_cancelsearch);
		
		//搜索历史
		llyt_searchhistory=(LinearLayout)findViewById(R.id.llyt_searchhistory); 
		//清空历史记录按钮
		rlyt_delsearchhistory=(RelativeLayout)findViewById(R.id.rlyt_delsearchhistory);
		Bundle m_Bundle=getIntent().getExtras();
		// The extra arrives as a string, so "0" shows the goods label and any other number shows
		// the service label and routes searches to services.
		this.m_SearchType=Integer.parseInt(m_Bundle.getString("searchtype")); 
		
		if(this.m_SearchType==0){
			tv_searchtype.setText("商品");
		}else{
			tv_searchtype.setText("服务");
		}
	}

	@Override
	public void setListener() {
		iv_cleartext.setOnClickListener(this);
		//选择搜索框显示类型
		tv_searchtype.setOnClickListener(this);
		//取消搜索
		tv_cancelsearch.setOnClickListener(this);
		
		//清空搜索历史
		rlyt_delsearchhistory.setOnClickListener(this);
		
		//搜索方式弹出框绑定事件
		this.m_ChoiceTab.setListener(new ChoiceTab.IPopCallBack() {
			@Override
			public void onClick(int id) {
				// Any other id leaves the type unchanged, but the arrow is still reset and the
				// popup still closed below.
				switch (id){
					//商品搜索
					case R.id.iv_searchtype_product:
						tv_searchtype.setText("商品");
						m_SearchType=0;
						break;
					//服务搜索
					case R.id.iv_searchtype_service:
						tv_searchtype.setText("服务");
						m_SearchType=1;
						break;
				}
				//设置图标
				Drawable m_Drawable=getResources().getDrawable(R.drawable.ic_down);
				setSearchTypeArrow(m_Drawable);
				//是否弹出切钩
				m_ChoiceTab.dismissMine(false);
			}
		});

		//搜索栏输入关键字事件
		et_searchword.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the search icon while the box is empty and swaps it for the clear icon
				// once one character is typed.
				if(et_searchword.getText().toString().length()>0){
					iv_search.setVisibility(View.GONE);
					iv_cleartext.setVisibility(View.VISIBLE);
				}else{
					iv_search.setVisibility(View.VISIBLE);
					iv_cleartext.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});					
		//文本框输入回车后，搜索词
		et_searchword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the keyboard's send action or key code 66 (Enter) from a key event; the
				// event can be null for keyboard actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == 66)) {
					et_searchword.setFocusable(true);
					et_searchword.requestFocus();
					//搜索词
					String m_SearchText=et_searchword.getText().toString();
					// An empty keyword is ignored, but true is still returned so the key press is
					// consumed.
					if(!m_SearchText.equals("")){
						// Saved before navigating, so the keyword shows in the history list on the
						// next onResume.
						m_SqliteHelper.insertSearchHistory(m_SearchText);
						//跳转到关联结果页面
						search(m_SearchText);
						// Cleared after the search starts, so the box is empty on return.
						et_searchword.setText("");
					}
					return true;
				}
				return false;
			}

		});		
	}
	
	/**
	 * 跳转到关联结果页面
	 * @param p_SearchText
	 */
	private void search(String p_SearchText){
		// Both targets get the same "keyword" and "issearch"=true; only the opened class depends
		// on m_SearchType.
		Bundle m_Bundle=new Bundle();
		m_Bundle.putString("keyword", p_SearchText);
		//搜索类型：0商品，1服务
		if(m_SearchType==0){
			//跳转到商品首页
			Intent m_Intent=new Intent(this,MerchantProductActivity.class);
			m_Bundle.putBoolean("issearch", true);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
		}else{
			//跳转到服务首页
			m_Bundle.putBoolean("issearch", true);
			Intent m_Intent=new Intent(this,MerchantServiceActivity.class);
			m_Intent.putExtras(m_Bundle);
			startActivity(m_Intent, false);
		}
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()){
			//清空搜索历史
			case R.id.rlyt_delsearchhistory:
				// Clears the stored history and hides the whole section; the old rows stay in the
				// layout until the next onResume rebuilds them.
				m_SqliteHelper.clearSearchHistory();
				llyt_searchhistory.setVisibility(View.GONE);
				break;
			//搜索方式选择器
			case R.id.tv_searchtype:
				//隐藏键盘
				hideKeyBorad(v);
				// Toggles the popup from m_IshowSearchType: arrow up while it is open, down while
				// it is closed.
				Drawable m_Drawable=null;
				if(!m_IshowSearchType){
					m_ChoiceTab.show();
					m_Drawable=getResources().getDrawable(R.drawable.ic_up);
					m_IshowSearchType=true;
				}else{
					//是否弹出切钩
					m_ChoiceTab.dismissMine(false);
					m_IshowSearchType=false;
					m_Drawable=getResources().getDrawable(R.drawable.ic_down);
				}
				setSearchTypeArrow(m_Drawable);
				break;
			//清除搜索文本框内容
			case R.id.iv_cleartext:
				et_searchword.setText("");
				//是否弹出切钩
				m_ChoiceTab.dismissMine(false);
				break;
			//取消搜索
			case R.id.tv_cancelsearch:
				back();
				break;
		}
	}

	/**
	 * 设置搜索类型右侧的箭头图标
	 * @param p_Drawable
	 */
	private void setSearchTypeArrow(Drawable p_Drawable){
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		p_Drawable.setBounds(0, 0, p_Drawable.getMinimumWidth(), p_Drawable.getMinimumHeight());
		tv_searchtype.setCompoundDrawables(null, null, p_Drawable, null);
	}

	//隐藏键盘
	private void hideKeyBorad(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked view's window token to close the keyboard.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//读取最近搜索
		List<SearchHistoryModels> m_SearchHisList=this.m_SqliteHelper.getSearchHistory();
		//最近搜索
		if(m_SearchHisList!=null&&m_SearchHisList.size()>0){
			llyt_searchhistory.setVisibility(View.VISIBLE);
			llyt_searchhistoryitemList=(LinearLayout)findViewById(R.id.llyt_searchhistoryitemList);
			// Without this, each resume would append a second copy of every row.
			llyt_searchhistoryitemList.removeAllViews();

			for(SearchHistoryModels searchHistoryModels:m_SearchHisList){
				View m_View=LayoutInflater.from(this).inflate(R.layout.list_item_searchhistory, null);
				if(m_View!=null){
					//绑定、关联事件
					m_View.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView tv_searchhistory= (TextView)v.findViewById(R.id.tv_searchhistory);
							String m_SearchText=tv_searchhistory.getText().toString();
							search(m_SearchText);
						}
					});
					
					TextView tv_searchhistory= (TextView)m_View.findViewById(R.id.tv_searchhistory);
					tv_searchhistory.setText(searchHistoryModels.getSearchText());
					
					llyt_searchhistoryitemList.addView(m_View);
				}
			}
		}
		
		if (m_ChoiceTab != null) {
			// Makes sure the type popup is closed when the page comes back.
			m_ChoiceTab.dismissMine(false);
		}
		// Umeng statistics, paired with the call in onPause.
		MobclickAgent.onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
}
