/*
 * Shows the signed-in customer's cart grouped by merchant and lets the user tick single items, a
 * whole merchant or everything, change quantities, delete items and send the ticked cart IDs on to
 * order confirmation. Each onResume calls loadData, and its callback rebuilds every row with
 * showcart, trims checklist to the IDs just shown, recomputes totals in countcart and restores
 * tick icons in checkitem. Selection is held in checklist as cart item IDs, and each tick icon's
 * background mirrors it; MyClickListener reads that background to decide the new state. Quantity
 * changes and deletions go to the server and are followed by a full reload, not by editing rows in
 * place.
 */
package com.mimedor.elegantlife.tt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.DialogHelper;
import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
import com.android.widget.BaseActivity;
import com.android.widget.ConfirmDialog;
import com.android.widget.ConfirmDialog.IConfirmOperator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.mimedor.elegantlife.bussinesshelper.CommonFun;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.mimedor.elegantlife.models.BusinessModels;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.models.ProductModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.objects.ImageLoaderHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the fixed toolbar controls itself; the controls inside each inflated cart row get their
 * own MyClickListener instances.
 */
public class ShoppingCartActivity extends BaseActivity implements OnClickListener
{
	private LinearLayout ll_cart_goods;// 商家商品
	private LinearLayout ll_nogoods;// 没有商品时显示
	private LinearLayout ll_prolist;
	private RelativeLayout rl_bottrombar;// 底部工具条
	private TextView tv_totalcount, tv_totalamount;// 商品个数，总数
	private Button btn_goaccount, btn_goshopping;// 结算，去购物

	private ConfirmDialog m_ConfirmDialog;
	/**
	 * The per-row view fields below are reassigned for each row built in showcart or each row
	 * clicked, so they refer to the last such row and not to any particular one.
	 */
	private ImageView iv_ischeckall, iv_checkall_shop, iv_check_pro, iv_check_proimg;// 全选项，商品第一层全选,第二层子项全选
	private ImageView iv_add_pro, iv_del_pro, iv_plus_pro;// 增加，删除，减商品
	private TextView tv_shopname, tv_proname, tv_prospec, tv_pronum, tv_proprice;// 商家名称，商品名称，规格，数量，价格
	private RelativeLayout item_merchant_layout;
	private RelativeLayout rl_single_pro;

	private boolean m_ischeckall = false;
	private int totalcount = 0;// 总条数
	private double totalamount = 0;// 总金额
	/**
	 * Number of product rows built by the last showcart; compared with checklist.size() to decide
	 * whether the select-all icon is ticked.
	 */
	private int productlistsize;// 产品条数
	/**
	 * Raw list of boxed cart item IDs; contains and equals compare Integer values, so an int ID
	 * passed in is autoboxed before the check.
	 */
	private ArrayList checklist = new ArrayList();// 存当前选中的ID
	/**
	 * Cart item IDs rendered by the last showcart, used to drop selections for items that have
	 * disappeared after a reload.
	 */
	private ArrayList shownlist = new ArrayList();// 当前显示的购物车ID
	/**
	 * Set while a quantity change request is in flight so repeated taps on plus or minus cannot
	 * send overlapping requests.
	 */
	private boolean isclick = false;// 是否点击
	/**
	 * Last list returned by the server; countcart, checkall, checkshop and setbusinesscheck all
	 * re-parse each merchant's product JSON from it.
	 */
	private List<BusinessModels> cartlist;// 购物车返回

	/**
	 * Two fixed decimals for money, e.g. 25 becomes "25.00" and 3.456 becomes "3.46".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.activity_shopping_cart, R.layout.title_item);
	}

	@Override
	public void initView()
	{
		findViewById(R.id.iv_back).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("购物车");

		iv_ischeckall = (ImageView) findViewById(R.id.iv_ischeckall);
		iv_ischeckall.setOnClickListener(this);

		ll_cart_goods = (LinearLayout) findViewById(R.id.ll_cart_goods);

		ll_nogoods = (LinearLayout) findViewById(R.id.ll_nogoods);

		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		tv_totalamount = (TextView) findViewById(R.id.tv_totalamount);

		btn_goaccount = (Button) findViewById(R.id.btn_goaccount);
		btn_goaccount.setOnClickListener(this);

		btn_goshopping = (Button) findViewById(R.id.btn_goshopping);
		btn_goshopping.setOnClickListener(this);

		rl_bottrombar = (RelativeLayout) findViewById(R.id.rl_bottrombar);
	}

	@Override
	public void initData()
	{
	}

	/**
	 * Swaps the icon between the checked and unchecked drawables; for merchant icons this
	 * background is the only record of the ticked state, and MyClickListener compares against it
	 * to toggle.
	 */
	private void setIVCheckBg(ImageView image, boolean ischeck)
	{
		Drawable m_Drawable;
		if (ischeck)
			m_Drawable = this.getResources().getDrawable(R.drawable.ic_checked);
		else
			m_Drawable = this.getResources().getDrawable(R.drawable.ic_choose_nocheck);
		image.setBackgroundDrawable(m_Drawable);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				// Result code 100 goes back to the caller, matching what the hardware back key
				// does in onKeyDown.
				setResult(100);
				this.back();
				break;
			case R.id.btn_goshopping:
				// 回到首页
				App.getContext().currentSelectedTab = 0;
				App.getContext().removeAllActivity();
				break;
			case R.id.iv_ischeckall:
				// This takes the opposite of what countcart has drawn on the icon.
				m_ischeckall = checklist.size() != productlistsize;
				setIVCheckBg(iv_ischeckall, m_ischeckall);
				checkall(m_ischeckall);
				countcart(cartlist);
				break;
			case R.id.btn_goaccount:
				Bundle m_Bundle = new Bundle();
				Intent m_Intent = new Intent(this, ProOrderConfirmActivity.class);
				// The ID list is flattened by stripping the brackets from toString, so IDs 3, 7
				// and 9 are sent as "3, 7, 9" with the spaces kept.
				m_Bundle.putString("cartidlist", checklist.toString().replace("[", "").replace("]", ""));
				m_Intent.putExtras(m_Bundle);

				// The intent is built every time but started only when at least one item is
				// ticked.
				if (checklist.size() > 0)
					this.startActivity(m_Intent, false);
				else
					ToastHelper.showToast("请选择要结算的商品！");
				break;
		}
	}

	// 全选框
	private void checkall(boolean ischeckall)
	{
		// Nothing happens until a cart has been loaded.
		if (cartlist == null || cartlist.size() <= 0)
			return;
		// The list is cleared and, when selecting, refilled with every product ID, so no
		// duplicates can build up; when clearing it is simply left empty.
		this.checklist.clear();
		for (int i = 0; i < cartlist.size(); i++)
		{
			try
			{
				// Merchant icons are located by their "shop" + business ID tag, item icons by the
				// bare cart ID Integer tag.
				ImageView v = (ImageView) ll_cart_goods.findViewWithTag("shop" + cartlist.get(i).getBusinessID());
				setIVCheckBg(v, ischeckall);
				List<ProductModels> _productlist = JsonHelper.json2List(ProductModels.class, cartlist.get(i).getProductListStr());
				if (_productlist != null && _productlist.size() > 0)
				{
					for (int z = 0; z < _productlist.size(); z++)
					{
						if (ischeckall)
							this.checklist.add(_productlist.get(z).getID());

						ImageView _v = (ImageView) ll_cart_goods.findViewWithTag(_productlist.get(z).getID());
						setIVCheckBg(_v, ischeckall);

					}
				}

			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void loadData()
	{
		// Shows a blocking progress dialog that only the callback hides, so the offline branch
		// never opens it.
		if (NetHelper.isNetworkConnected())
		{
			DialogHelper.showRoundProcessDialog("", false, this, false);
			Map<String, String> m_Map = new HashMap<String, String>();
			m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
			RequestHelper.getInstance(this).requestServiceData("IShoppingCartBaseDataApi.GetShoppingCartListByCustomerIDToGroup", m_Map, m_CallBack);
		}
		else
		{
			ToastHelper.showNetErrorToast();
		}
	}

	/**
	 * Handles the cart list response and is the single place where the screen is rebuilt.
	 */
	private HttpCallBack m_CallBack = new HttpCallBack()
	{
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			cartlist = p_RequestData.getEntityListResult(BusinessModels.class);
			// Old rows must go first; showcart only appends, so without this every reload would
			// duplicate the cart.
			ll_cart_goods.removeAllViews();

			showcart(cartlist);
			// Keeps ticks for items that are still present after a reload while dropping deleted
			// ones, e.g. checklist [3, 7] with shownlist [7, 9] becomes [7].
			checklist.retainAll(shownlist);
			countcart(cartlist);

			// Runs after showcart because the freshly inflated icons must exist before their ticks
			// can be restored.
			checkitem();

			DialogHelper.hideRoundProcessDialog();
		}

		@Override
		public void onFailure(String p_ErrorMsg)
		{
			// On failure the previous rows and totals stay as they were.
			DialogHelper.hideRoundProcessDialog();
		}
	};

	// 计算数据
	private void countcart(List<BusinessModels> list)
	{
		// Totals are rebuilt from scratch on every call from the ticked IDs alone.
		totalcount = 0;
		totalamount = 0;

		if ((list != null) && (list.size() > 0))
		{
			for (int i = 0; i < list.size(); i++)
			{
				BusinessModels m_model = list.get(i);
				String m_prolist = m_model.getProductListStr();
				if (m_prolist != null && !m_prolist.equals(""))
				{
					try
					{
						List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
						if (m_productlist != null && m_productlist.size() > 0)
						{
							for (int j = 0; j < m_productlist.size(); j++)
							{
								ProductModels m_pro = m_productlist.get(j);
								// Only ticked items count: an item priced 12.5 with quantity 2
								// adds 2 to the count and 25.0 to the amount, shown as "￥25.00".
								if (checklist.contains(m_pro.getID()))
								{
									totalcount += m_pro.getProductNum();
									totalamount += m_pro.getPrice() * m_pro.getProductNum();
								}
							}
						}

					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// The labels are rewritten on each merchant pass, so the text after the last pass
				// holds the complete sums.
				tv_totalcount.setText("共" + totalcount + "件商品");
				tv_totalamount.setText("￥" + df.format(totalamount));

				// Select-all shows checked only when every product row is selected; this relies on
				// checklist holding no duplicates, which every add path guards against, and only IDs
				// shown, which each reload keeps.
				if (checklist.size() == productlistsize)
					setIVCheckBg(iv_ischeckall, true);
				else
					setIVCheckBg(iv_ischeckall, false);
			}
			rl_bottrombar.setVisibility(View.VISIBLE);
		}
		else
		{
			// With no merchants the totals read zero, the select-all icon is unticked and the
			// bottom bar is hidden.
			tv_totalcount.setText("共0件商品");
			tv_totalamount.setText("￥0.00");
			setIVCheckBg(iv_ischeckall, false);
			rl_bottrombar.setVisibility(View.GONE);
		}
	}

	// 显示数据
	private void showcart(List<BusinessModels> list)
	{
		// Both counters are reset here because they describe exactly the rows this call builds.
		productlistsize = 0;
		shownlist.clear();
		if ((list != null) && (list.size() > 0))
		{
			for (int i = 0; i < list.size(); i++)
			{
				BusinessModels m_model = list.get(i);
				// Inflated without a parent; the row is attached later with addView once it is
				// filled in.
				View v = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_cart, null);
				if (v != null)
				{
					tv_shopname = (TextView) v.findViewById(R.id.tv_shopname);
					tv_shopname.setText(m_model.getBusinessName());
					ll_prolist = (LinearLayout) v.findViewById(R.id.ll_prolist);
					iv_checkall_shop = (ImageView) v.findViewById(R.id.iv_checkall_shop);

					item_merchant_layout = (RelativeLayout) v.findViewById(R.id.item_merchant_layout);
					// The model rides on the tag so the shared listener can recover which merchant
					// row was tapped.
					item_merchant_layout.setTag(m_model);
					item_merchant_layout.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v)
						{
							MerchantModels p_MerchantModel = new MerchantModels();
							p_MerchantModel.setId(((BusinessModels) v.getTag()).getBusinessID());

							CommonFun m_CommonFun = new CommonFun();
							m_CommonFun.showMerchantDetail(ShoppingCartActivity.this, p_MerchantModel, String.valueOf(EnumMerchantType.实物商家.toValue()));
						}
					});

					// 第一层全选
					iv_checkall_shop.setOnClickListener(new MyClickListener(m_model.getBusinessID(), m_model.getBusinessID()));
					// Tagged "shop" + business ID (apart from the items' bare cart IDs) so checkall
					// and setbusinesscheck can find this icon again.
					iv_checkall_shop.setTag("shop" + m_model.getBusinessID());

					// 第二层
					String m_prolist = m_model.getProductListStr();
					if (m_prolist != null && !m_prolist.equals(""))
					{
						try
						{
							List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
							if (m_productlist != null && m_productlist.size() > 0)
							{
								for (int j = 0; j < m_productlist.size(); j++)
								{
									ProductModels m_pro = m_productlist.get(j);
									// Counted before the row view is inflated, so an item whose
									// view fails to inflate still counts towards select-all.
									productlistsize += 1;
									shownlist.add(m_pro.getID());
									View v_p = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_cart_pro, null);
									if (v_p != null)
									{
										iv_del_pro = (ImageView) v_p.findViewById(R.id.iv_del_pro);
										iv_add_pro = (ImageView) v_p.findViewById(R.id.iv_add_pro);
										iv_plus_pro = (ImageView) v_p.findViewById(R.id.iv_plus_pro);
										rl_single_pro = (RelativeLayout) v_p.findViewById(R.id.rl_single_pro);
										iv_del_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));
										iv_add_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));
										iv_plus_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));

										rl_single_pro.setTag(m_pro);
										rl_single_pro.setOnClickListener(new OnClickListener(){

											@Override
											public void onClick(View v)
											{
												MerchantProductModels p_Mode = new MerchantProductModels();
												p_Mode.setId(((ProductModels) v.getTag()).getProductID());
												CommonFun m_CommonFun = new CommonFun();
												m_CommonFun.showProductDetail(ShoppingCartActivity.this, p_Mode);
											}
										});

										iv_check_pro = (ImageView) v_p.findViewById(R.id.iv_check_pro);

										// 设置tag
										iv_check_pro.setTag(m_pro.getID());
										iv_check_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));

										iv_check_proimg = (ImageView) v_p.findViewById(R.id.iv_check_proimg);
										iv_check_proimg.setTag(m_pro.getPicUrl());
										ImageLoader.getInstance().displayImage(m_pro.getPicUrl(), iv_check_proimg, ImageLoaderHelper.options_400_400);

										tv_proname = (TextView) v_p.findViewById(R.id.tv_proname);
										tv_proname.setText(m_pro.getProductName());
										tv_prospec = (TextView) v_p.findViewById(R.id.tv_prospec);
										tv_prospec.setText(m_pro.getSkuDetail());
										tv_pronum = (TextView) v_p.findViewById(R.id.tv_pronum);
										// The quantity text is the source MyClickListener reads
										// the current count from before asking for plus or minus
										// one.
										tv_pronum.setTag("num" + String.valueOf(m_pro.getID()));// 设置tag
										tv_pronum.setText(String.valueOf(m_pro.getProductNum()));
										tv_proprice = (TextView) v_p.findViewById(R.id.tv_proprice);
										tv_proprice.setText("￥" + df.format(Double.valueOf(m_pro.getPrice())).toString());

										ll_prolist.addView(v_p);
									}
								}
							}
						} catch (IOException e)
						{
							e.printStackTrace();
						}

					}

					ll_cart_goods.addView(v);
				}
			}
		}
		else
		{
			ll_nogoods.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One instance per clickable control, remembering that row's cart ID and business ID; the
	 * clicked view's ID picks the action.
	 */
	class MyClickListener implements OnClickListener
	{

		private int cartid;
		private int bid;

		public MyClickListener(int cartid, int bid)
		{
			this.cartid = cartid;
			this.bid = bid;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.iv_checkall_shop:
					iv_checkall_shop = (ImageView) v;
					boolean shop_check = false;
					// The new state is the opposite of what the icon currently shows, judged by
					// comparing its drawable with ic_checked.
					if (iv_checkall_shop.getBackground().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ic_checked).getConstantState()))
					{
						shop_check = false;
					}
					else
					{
						shop_check = true;
					}

					// 商店全选
					checkshop(bid, shop_check);
					setIVCheckBg(iv_checkall_shop, shop_check);

					countcart(cartlist);

					if (checklist.size() == productlistsize)
						setIVCheckBg(iv_ischeckall, true);
					else
						setIVCheckBg(iv_ischeckall, false);

					break;
				case R.id.iv_check_pro:
					iv_check_pro = (ImageView) v;
					boolean _check = false;
					if (iv_check_pro.getBackground().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ic_checked).getConstantState()))
					{
						_check = false;
					}
					else
					{
						_check = true;
					}

					// Ticking adds the ID only if it is absent, keeping checklist free of
					// duplicates so its size can be compared with productlistsize.
					if (_check)
					{
						if (!checklist.contains(cartid))
							checklist.add(cartid);
					}
					else
					{
						removecartid(cartid);
					}

					setIVCheckBg(iv_check_pro, _check);
					countcart(cartlist);

					if (checklist.size() == productlistsize)
						setIVCheckBg(iv_ischeckall, true);
					else
						setIVCheckBg(iv_ischeckall, false);

					// After a single item changes, the merchant icon is recomputed from how many
					// of that merchant's items are now ticked.
					setbusinesscheck(bid);

					break;
				case R.id.iv_add_pro:
					iv_add_pro = (ImageView) v;
					// The current quantity is read back from the row's text by its "num" + cart ID
					// tag; nothing happens if that view is not found.
					TextView v_c = (TextView) ll_cart_goods.findViewWithTag("num" + String.valueOf(cartid));
					if (v_c != null)
					{
						int num = Integer.valueOf(v_c.getText().toString());
						addorplusnum(String.valueOf(cartid), String.valueOf(num + 1));
					}
					break;
				case R.id.iv_plus_pro:
					iv_plus_pro = (ImageView) v;
					TextView v_t = (TextView) ll_cart_goods.findViewWithTag("num" + String.valueOf(cartid));
					if (v_t != null)
					{
						int num = Integer.valueOf(v_t.getText().toString());
						// Never asks for less than 1: at quantity 1 the minus tap is ignored and
						// deletion goes through the trash icon instead.
						if (num > 1)
							addorplusnum(String.valueOf(cartid), String.valueOf(num - 1));
					}
					break;
				case R.id.iv_del_pro:
					iv_del_pro = (ImageView) v;

					// Deletion happens only after the user confirms in the dialog.
					m_ConfirmDialog = new ConfirmDialog(ShoppingCartActivity.this);
					m_ConfirmDialog.setOperatorText("取消", "确定", "确定要删除该商品吗？");
					m_ConfirmDialog.setConfirmOperator(new IConfirmOperator(){

						@Override
						public void sure()
						{
							// The ID is removed from checklist right away; the reload triggered by
							// m_CallBack_del then rebuilds the rows.
							deletecart(String.valueOf(cartid));
							removecartid(cartid);
							m_ConfirmDialog.dismiss();
						}

						@Override
						public void cancel()
						{
						}
					});
					m_ConfirmDialog.show();
					break;
			}
		}
	}

	// 加减商品
	private void addorplusnum(String id, String num)
	{
		// Drops the tap while an earlier change is pending; every branch below clears the flag
		// again.
		if (isclick)
			return;
		isclick = true;

		if (NetHelper.isNetworkConnected())
		{
			Map<String, String> m_Map_addorplus = new HashMap<String, String>();
			m_Map_addorplus.put("id", id);
			m_Map_addorplus.put("num", num);
			RequestHelper.getInstance(this).requestServiceData("IShoppingCartBaseDataApi.ChangeShoppingCartNum", m_Map_addorplus, new HttpCallBack(){
				@Override
				public void onSuccess(RequestDataBaseAnalysis p_RequestData)
				{
					// A reply ending with the out-of-stock text is shown as a toast and the list
					// is not reloaded, so the displayed quantity stays unchanged.
					if (p_RequestData.getMessage().endsWith("超出库存"))
					{
						ToastHelper.showToast(p_RequestData.getMessage());
					}
					else
					{
						loadData();
					}
					isclick = false;
				}

				@Override
				public void onFailure(String p_ErrorMsg)
				{
					ToastHelper.showToast(p_ErrorMsg);
					isclick = false;
				}
			});
		}
		else
		{
			ToastHelper.showNetErrorToast();
			isclick = false;
		}
	}

	/**
	 * A successful delete reloads the whole cart; a failure is ignored and leaves the screen as it
	 * was.
	 */
	private HttpCallBack m_CallBack_del = new HttpCallBack()
	{
		@Override
		public void onSuccess(RequestDataBaseAnalysis p_RequestData)
		{
			loadData();
		}

		@Override
		public void onFailure(String p_ErrorMsg)
		{

		}
	};

	/**
	 * Sends the removal of one cart row by its ID; with no network only a toast is shown.
	 */
	private void deletecart(String id)
	{
		if (NetHelper.isNetworkConnected())
		{
			Map<String, String> m_Map_cart = new HashMap<String, String>();
			m_Map_cart.put("id", id);
			RequestHelper.getInstance(this).requestServiceData("IShoppingCartBaseDataApi.DeleteShoppingCart", m_Map_cart, m_CallBack_del);
		}
		else
		{
			ToastHelper.showNetErrorToast();
		}
	}

	// 删除选中的cartid
	private void removecartid(int cartid)
	{
		// A manual search is used because calling remove with an int would remove by index, not by
		// value; only the first match is removed, which suffices since adds avoid duplicates.
		if (checklist.contains(cartid))
		{
			for (int j = 0; j < checklist.size(); j++)
			{
				if (checklist.get(j).equals(cartid))
				{
					checklist.remove(j);
					break;
				}
			}
		}
	}

	// 商家都选中
	private void checkitem()
	{
		// Merchant icons are set first, then each ticked item's icon is found by its cart ID tag
		// and ticked; IDs without a view are skipped.
		if (cartlist != null && cartlist.size() > 0)
		{
			for (int i = 0; i < cartlist.size(); i++)
			{
				setbusinesscheck(cartlist.get(i).getBusinessID());
			}
		}

		if (checklist != null && checklist.size() > 0)
		{
			for (int j = 0; j < checklist.size(); j++)
			{
				ImageView v = (ImageView) ll_cart_goods.findViewWithTag(checklist.get(j));
				if (v != null)
					setIVCheckBg(v, true);
			}
		}
	}

	// 商家全选中
	private void setbusinesscheck(int bid)
	{
		// Ticks the merchant icon only when every product of that merchant is in checklist.
		if (cartlist != null && cartlist.size() > 0)
		{
			int ct_count = 0;
			for (int i = 0; i < cartlist.size(); i++)
			{
				int businessID = cartlist.get(i).getBusinessID();
				try
				{
					if (businessID == bid)
					{
						List<ProductModels> _productlist = JsonHelper.json2List(ProductModels.class, cartlist.get(i).getProductListStr());
						if (_productlist != null && _productlist.size() > 0)
						{
							for (int z = 0; z < _productlist.size(); z++)
							{
								if (checklist.contains(_productlist.get(z).getID()))
									ct_count++;

								ImageView v = (ImageView) ll_cart_goods.findViewWithTag("shop" + bid);
								// The icon is set on each pass and the last pass decides: with 3
								// products of which 2 are ticked, ct_count ends at 2, so the
								// merchant is unticked.
								setIVCheckBg(v, ct_count == _productlist.size() ? true : false);
							}
						}
					}

				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	// 商家进行全选或取消
	private void checkshop(int bid, boolean ischeck)
	{
		// Adds or removes all of one merchant's product IDs and sets their icons to match.
		if (cartlist != null && cartlist.size() > 0)
		{
			for (int i = 0; i < cartlist.size(); i++)
			{
				if (cartlist.get(i).getBusinessID() == bid)
				{
					try
					{
						List<ProductModels> _productlist = JsonHelper.json2List(ProductModels.class, cartlist.get(i).getProductListStr());
						if (_productlist != null && _productlist.size() > 0)
						{
							for (int z = 0; z < _productlist.size(); z++)
							{
								if (ischeck)
								{
									if (!checklist.contains(_productlist.get(z).getID()))
										checklist.add(_productlist.get(z).getID());
								}
								else
								{
									removecartid(_productlist.get(z).getID());
								}

								ImageView v_c = (ImageView) ll_cart_goods.findViewWithTag(_productlist.get(z).getID());
								if (v_c != null)
									setIVCheckBg(v_c, ischeck);
							}
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
					// Stops after the first merchant with this ID.
					break;
				}
			}
		}
	}

	/**
	 * The back key sets result 100 and calls back() before passing the event on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(100);
			this.back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on every resume so changes made on other screens show up and stale ticks are
		// trimmed.
		loadData();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels requests this activity still has pending, so no callback arrives for a destroyed
		// screen.
		RequestHelper.getInstance(this).cancelAllRequest(this);
		MobclickAgent.onPause(this);
	}
}
