/*
 * Shows the logged-in customer's shopping cart grouped by merchant and lets the user select items,
 * change quantities, delete items and go to order confirmation with the selected cart IDs.
 * loadData requests the grouped cart; on success the rows are rebuilt by showcart, selections no
 * longer shown are dropped, totals are recomputed by countcart, and check icons are restored by
 * checkitem. Selection state lives in checklist, and rows are found again through view tags: the
 * bare cart ID for item check icons, "shop" plus business ID for merchant icons, and "num" plus
 * cart ID for quantity text. Quantity changes and deletions go to the server and reload the whole
 * cart on success, rather than editing the local rows.
 */
package com.mimedor.elegantlife.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.components.HttpCallBack;
import com.android.components.JsonHelper;
import com.android.components.NetHelper;
import com.android.components.RequestDataBaseAnalysis;
import com.android.components.RequestHelper;
import com.android.components.ToastHelper;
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
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.MainActivity;
import com.mimedor.elegantlife.tt.ProOrderConfirmActivity;
import com.mimedor.elegantlife.tt.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：购物车页面 主要功能：对购物车进行增加商品数量、减少商品数量、删除商品、选择商品结算。
 */
public class ShoppingCartFragment extends BaseFragment implements OnClickListener {
	/**
	 * These row view fields are reassigned for every row in showcart and by the click handlers, so
	 * they point only at the last row touched; other rows are reached through tags on
	 * ll_cart_goods.
	 */
	private TextView tv_shopname, tv_proname, tv_prospec, tv_pronum, tv_proprice, tv_totalcount, tv_totalamount;
	private ImageView  iv_checkall_shop, iv_add_pro, iv_del_pro, iv_plus_pro,
			iv_check_pro, iv_check_proimg;
	private ImageView iv_ischeckall; // 全选
	private Button btn_goaccount, btn_goshopping;
	private RelativeLayout rl_bottrombar, rl_single_pro;
	private LinearLayout ll_cart_goods, ll_prolist, llyt_dialog;
	/**
	 * Holds the state last requested by the select-all icon; onClick recomputes it from checklist
	 * on every click.
	 */
	private boolean m_ischeckall = false;
	private LinearLayout ll_nogoods;
	/**
	 * totalcount and totalamount are reset to zero and summed again on every countcart call.
	 */
	private int totalcount = 0;
	private double totalamount = 0;
	/**
	 * Selected cart item IDs as boxed Integers. The same values are the tags of the item check
	 * icons, so findViewWithTag with an element finds its icon by equals. The list survives
	 * reloads but is trimmed to shownlist after each one.
	 */
	private ArrayList checklist = new ArrayList();
	/**
	 * Cleared and refilled by showcart on each rebuild.
	 */
	private ArrayList shownlist = new ArrayList(); // 当前显示的购物车ID
    /**
     * Compared with checklist.size() to decide whether the select-all icon shows as checked.
     */
    private int productlistsize; // 购物车中所有商家的商品总数
    private List<BusinessModels> cartlist;
    private ConfirmDialog m_ConfirmDialog;
    /**
     * Set before a quantity request and cleared on every outcome, so a second tap is ignored while
     * one request is pending.
     */
    private boolean isclick = false; // 是否正在修改商品数量
    /**
     * Always two decimals, e.g. 28.5 is shown as "28.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private RelativeLayout item_merchant_layout;

	/**
	 * 设置checkitems选中的背景
	 * @param image
	 * @param ischeck
	 */
	private void setIVCheckBg(ImageView image, boolean ischeck) {
		// An icon's check state is kept only as its background. The click handlers read it back by
		// comparing against ic_checked, so both images must come from this method.
		Drawable m_Drawable;
		if (ischeck) {
			m_Drawable = getResources().getDrawable(R.drawable.ic_checked);
		} else {
			m_Drawable = getResources().getDrawable(R.drawable.ic_choose_nocheck);
		}
		image.setBackgroundDrawable(m_Drawable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View m_RootView = super.onCreateView(inflater,container, R.layout.activity_shopping_cart,false,true);
		return m_RootView;
	}

	@Override
	public void initView() {
		RelativeLayout rl_bar = (RelativeLayout) findViewById(R.id.rl_bar);
		rl_bar.setVisibility(View.VISIBLE);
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
		rl_bottrombar.setOnClickListener(this);
		llyt_dialog = (LinearLayout) findViewById(R.id.llyt_dialog);
	}

	@Override
	public void initData() {
		
	}
	/**
	 * 对全选加一个标致，点击全选框，改变标志。
	 * @param ischeckall
	 */
	private void checkall(boolean ischeckall) {
		// The selection is cleared first, so checking all cannot add an ID twice, and unchecking
		// all leaves checklist empty. Each merchant's product JSON is parsed again here rather
		// than kept from showcart.
		if (cartlist != null && cartlist.size() > 0) {
			checklist.clear();
			for (int i = 0; i < cartlist.size(); i++) {
				// 循环取出商家
				try {
					// 找到商家id
					ImageView v = (ImageView) ll_cart_goods.findViewWithTag("shop" + cartlist.get(i).getBusinessID());
						setIVCheckBg(v, ischeckall);
					// 取出商品列表
					List<ProductModels> _productlist = JsonHelper.json2List(ProductModels.class, cartlist.get(i).getProductListStr());
					if (_productlist != null && _productlist.size() > 0) {
						for (int z = 0; z < _productlist.size(); z++) {
							if (ischeckall) {
								checklist.add(_productlist.get(z).getID());
							}
							ImageView _v = (ImageView) ll_cart_goods.findViewWithTag(_productlist.get(z).getID());
								setIVCheckBg(_v, ischeckall);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadData() {
		// Does nothing without a logged-in customer. The result arrives in m_CallBack, which also
		// hides the loading overlay shown here.
		if (CustomerHelper.CurrentCustomer != null) {
			if (NetHelper.isNetworkConnected()) {
				// 加载前显示圈圈
				llyt_dialog.setVisibility(View.VISIBLE);
				Map<String, String> m_Map = new HashMap<String, String>();
				m_Map.put("customerid", String.valueOf(CustomerHelper.CurrentCustomer.getUserId()));
				RequestHelper.getInstance(getActivity()).requestServiceData("IShoppingCartBaseDataApi.GetShoppingCartListByCustomerIDToGroup", m_Map, m_CallBack);
			} else {
				ToastHelper.showNetErrorToast();
			}
		}

	}

    private HttpCallBack m_CallBack = new HttpCallBack() {

        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            cartlist = p_RequestData.getEntityListResult(BusinessModels.class);
            // showcart only appends, so old rows are removed first. The order after it matters:
            // shownlist must be rebuilt before retainAll prunes checklist, and totals and icons
            // are drawn from the pruned list.
            ll_cart_goods.removeAllViews();
            showcart(cartlist);
            // Drops selections for items no longer in the cart, e.g. checklist [3, 9] with shown
            // IDs [3, 5] becomes [3].
            checklist.retainAll(shownlist);
            countcart(cartlist);
            // The rows were just inflated from the layout, so the stored selection is drawn onto
            // the new icons here.
            checkitem();
            // 加载完成后隐藏圈圈
            llyt_dialog.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String p_ErrorMsg) {
            // 加载失败后隐藏圈圈
            llyt_dialog.setVisibility(View.GONE);
        }
    };

    /**
	 * 计算购物车列表中选中商品的数量和价格总和
	 * @param list
	 */
	private void countcart(List<BusinessModels> list) {
		// 清空原有数据
		totalcount = 0;
		totalamount = 0;
		// Only selected items count. Example: selected item A at 12.5 with quantity 2 and item B
		// at 3.0 with quantity 1 give a count of 3 and an amount shown as "￥28.00".
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// 对单个商家的商品逐一循环
				BusinessModels m_model = list.get(i);
				// 数组化商品列表
				String m_prolist = m_model.getProductListStr();
				// A merchant with an empty product string adds nothing to the totals.
				if (m_prolist != null && !m_prolist.equals("")) {
					// 商品信息不为空时：
					try {
						// 转为实体列表
						List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);	
						if (m_productlist != null && m_productlist.size() > 0) {
							// 实体列表不为空时，遍历数量、价格并求和。
							for (int j = 0; j < m_productlist.size(); j++) {
								ProductModels m_pro = m_productlist.get(j);
								// 选中了商品
								if (checklist.contains(m_pro.getID())) {
									totalcount = totalcount + m_pro.getProductNum();
									totalamount = totalamount	+ m_pro.getPrice() * m_pro.getProductNum();
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 显示总价格
				tv_totalcount.setText("共" + totalcount + "件商品");
				tv_totalamount.setText("￥" + df.format(totalamount));
				// This works only while checklist has no duplicates and holds only IDs still in
				// the cart. Every add is guarded by contains or follows a clear, deletion
				// removes the ID, and a reload keeps only the IDs shown.
				if (checklist.size() == productlistsize) {
					setIVCheckBg(iv_ischeckall, true);
				} else {
					setIVCheckBg(iv_ischeckall, false);
				}
			}
			// The bottom bar with totals and checkout is shown only when the server returned at
			// least one merchant.
			rl_bottrombar.setVisibility(View.VISIBLE);
		} else {
			// 购物车为空时，隐藏支付框
			tv_totalcount.setText("共0件商品");
			tv_totalamount.setText("￥0.00");
			setIVCheckBg(iv_ischeckall, false);
			rl_bottrombar.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示购物车
	 * 
	 * @param list
	 *            商品列表
	 */
	private void showcart(List<BusinessModels> list) {
		// Counters are reset so that productlistsize and shownlist describe exactly the rows built
		// in this pass.
		productlistsize = 0;
		shownlist.clear();
		if (list != null && list.size() > 0) {
			// 有商品信息时
			// 对不同商家的商品分开进行循环；
			for (int i = 0; i < list.size(); i++) {
				// 取出单个商家模块；
				BusinessModels m_model = list.get(i);
				// One list_item_cart block is built per merchant, and one list_item_cart_pro row
				// per product is added to that block's ll_prolist.
				View v = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_cart, null);
				if (v != null) {
					// 设置商家名称；
					tv_shopname = (TextView) v.findViewById(R.id.tv_shopname);
					tv_shopname.setText(m_model.getBusinessName());
					ll_prolist = (LinearLayout) v.findViewById(R.id.ll_prolist);
					iv_checkall_shop = (ImageView) v.findViewById(R.id.iv_checkall_shop);
					item_merchant_layout = (RelativeLayout) v.findViewById(R.id.item_merchant_layout);
					// The model is stored as a tag so the click listener reads the business ID
					// from the clicked view itself.
					item_merchant_layout.setTag(m_model);
					item_merchant_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							MerchantModels p_MerchantModel = new MerchantModels();
							p_MerchantModel.setId(((BusinessModels) v.getTag()).getBusinessID());
							CommonFun m_CommonFun = new CommonFun();
							//设置为实物商户
							m_CommonFun.showMerchantDetail(getActivity(), p_MerchantModel, String.valueOf(EnumMerchantType.实物商家.toValue()));
						}
					});
					//添加商家选中事件；
					iv_checkall_shop.setOnClickListener(new MyClickListener(m_model.getBusinessID(), m_model.getBusinessID()));
					// The shop check icon is tagged "shop" + business ID (apart from the items'
					// bare cart IDs), which setbusinesscheck and checkall use to find it.
					iv_checkall_shop.setTag("shop" + m_model.getBusinessID());
					// 取出product列表信息；
					String m_prolist = m_model.getProductListStr();
					if (m_prolist != null && !m_prolist.equals("")) {
						try {
							// 转为实体List;
							List<ProductModels> m_productlist = JsonHelper.json2List(ProductModels.class, m_prolist);
							// 遍历实体List—Product列表信息；
							if (m_productlist != null && m_productlist.size() > 0) {
								for (int j = 0; j < m_productlist.size(); j++) {
									final ProductModels m_pro = m_productlist.get(j);
									// Every product row is counted here, and this count is later
									// compared with checklist.size() for select-all.
									productlistsize++;
									shownlist.add(m_pro.getID());
									View v_p = LayoutInflater.from(App.getContext()).inflate(R.layout.list_item_cart_pro, null);
									if (v_p != null) {
										iv_del_pro = (ImageView) v_p.findViewById(R.id.iv_del_pro);
										iv_add_pro = (ImageView) v_p.findViewById(R.id.iv_add_pro);
										iv_plus_pro = (ImageView) v_p.findViewById(R.id.iv_plus_pro);
										rl_single_pro = (RelativeLayout)v_p.findViewById(R.id.rl_single_pro);
										
										iv_del_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));
										iv_add_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));
										iv_plus_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));
										rl_single_pro.setTag(m_pro);
										rl_single_pro.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												MerchantProductModels p_Mode = new MerchantProductModels();
										      		p_Mode.setId(((ProductModels)v.getTag()).getProductID());
										      		CommonFun m_CommonFun = new CommonFun();
										      		m_CommonFun.showProductDetail(getActivity(), p_Mode);
											}
										});
										iv_check_pro = (ImageView) v_p.findViewById(R.id.iv_check_pro);
										// The tag is the cart ID as an Integer, the same type
										// checklist holds, so checkitem, checkall and checkshop
										// can look the icon up by a checklist element.
										iv_check_pro.setTag(m_pro.getID());
										iv_check_pro.setOnClickListener(new MyClickListener(m_pro.getID(), m_pro.getBusinessID()));
										iv_check_proimg = (ImageView) v_p.findViewById(R.id.iv_check_proimg);
										iv_check_proimg.setTag(m_pro.getPicUrl());
										ImageLoader.getInstance().displayImage(m_pro.getPicUrl(),iv_check_proimg, ImageLoaderHelper.options_400_400);
										tv_proname = (TextView) v_p.findViewById(R.id.tv_proname);
										tv_proname.setText(m_pro.getProductName());
										tv_prospec = (TextView) v_p.findViewById(R.id.tv_prospec);
										tv_prospec.setText(m_pro.getSkuDetail());
										tv_pronum = (TextView) v_p.findViewById(R.id.tv_pronum);
										// The +/- handlers find this view by "num" plus cart ID
										// and parse the quantity currently shown.
										tv_pronum.setTag("num" + String.valueOf(m_pro.getID()));
										tv_pronum.setText(String.valueOf(m_pro.getProductNum()));
										tv_proprice = (TextView) v_p.findViewById(R.id.tv_proprice);
										tv_proprice.setText("￥" + df.format(Double.valueOf(m_pro.getPrice())).toString());
										ll_prolist.addView(v_p);
									}
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					ll_cart_goods.addView(v);
				}
			}
			ll_nogoods.setVisibility(View.GONE);
		} else {
			// 没有购物车信息
			ll_nogoods.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One instance is attached to each button and carries that row's cart ID and business ID; the
	 * clicked view's ID selects the action.
	 */
	class MyClickListener implements OnClickListener {
		private int cartid, bid;

		// 构造方法，传入需要的参数
		public MyClickListener(int cartid, int bid) {
			this.cartid = cartid;
			this.bid = bid;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_del_pro:
				iv_del_pro = (ImageView) v;
				// Deletion happens only after the dialog's confirm button is pressed; cancel does
				// nothing.
				m_ConfirmDialog = new ConfirmDialog(getActivity());
				m_ConfirmDialog.setOperatorText("取消", "确定", "确定要删除该商品吗？");
				m_ConfirmDialog.setConfirmOperator(new IConfirmOperator() {
					@Override
					public void sure() {
						deletecart(String.valueOf(cartid));
						// The ID leaves the selection at once, and the reload started by
						// m_CallBack_del then rebuilds the rows.
						removecartid(cartid);
						m_ConfirmDialog.dismiss();
					}

					@Override
					public void cancel() {
					}
				});
				m_ConfirmDialog.show();
				break;
			// 添加数量
			case R.id.iv_add_pro:
				iv_add_pro = (ImageView) v;
				TextView v_c = (TextView) ll_cart_goods.findViewWithTag("num"	+ String.valueOf(cartid));
				if (v_c != null) {
					// The new quantity is the shown value plus one, e.g. "2" is sent as "3". The
					// text itself changes only when a successful request reloads the cart.
					int num = Integer.valueOf(v_c.getText().toString());
					addorplusnum(String.valueOf(cartid), String.valueOf(num + 1));
				}
				break;
			// 减少数量
			case R.id.iv_plus_pro:
				iv_plus_pro = (ImageView) v;
				TextView v_t = (TextView) ll_cart_goods.findViewWithTag("num" + String.valueOf(cartid));
				if (v_t != null) {
					int num = Integer.valueOf(v_t.getText().toString());
					// Quantity never goes below 1 here; removing an item goes through the delete
					// button.
					if (num > 1) {
						addorplusnum(String.valueOf(cartid), String.valueOf(num - 1));
					}
				}
				break;
			case R.id.iv_check_pro:
				iv_check_pro = (ImageView) v;
				boolean _check = false;
				// 判断不同的图片背景来显示
				if (((ImageView) v).getBackground().getCurrent()
						.getConstantState()	.equals(getResources().getDrawable(R.drawable.ic_checked)
						.getConstantState())) {
					_check = false;

				} else {
					_check = true;

				}
				if (_check) {
					// The contains check keeps checklist free of duplicates, which the select-all
					// size comparison depends on.
					if (!checklist.contains(cartid)) {
						checklist.add(cartid);
					}
				} else {
					removecartid(cartid);
				}
				setIVCheckBg(iv_check_pro, _check);
				// 显示总价
				countcart(cartlist);
				if (checklist.size() == productlistsize) {
					setIVCheckBg(iv_ischeckall, true);
				} else {
					setIVCheckBg(iv_ischeckall, false);
				}
				// The merchant icon is redrawn because this item may complete or break that
				// merchant's full selection.
				setbusinesscheck(bid);
				break;
			case R.id.iv_checkall_shop:
				iv_checkall_shop = (ImageView) v;
				boolean	shop_check = false;
				// 判断不同的图片背景来显示
				if (((ImageView) v).getBackground().getCurrent()
						.getConstantState()	.equals(getResources().getDrawable(R.drawable.ic_checked).getConstantState())) 
				{
					shop_check = false;
				} else {
					shop_check = true;
				}
				// Items are updated before the merchant icon itself is redrawn, and totals are
				// recomputed afterwards.
				checkshop(bid, shop_check);
				setIVCheckBg(iv_checkall_shop, shop_check);
				// 计算价格
				countcart(cartlist);
				if (checklist.size() == productlistsize) {
					setIVCheckBg(iv_ischeckall, true);
				} else {
					setIVCheckBg(iv_ischeckall, false);
				}
				break;
			default:
				break;
			}

		}
	}

    /**
     * 删除购物车中的项
     * @param id
     */
    private void deletecart(String id) {
        // On success m_CallBack_del reloads the cart; on failure nothing changes on screen.
        if (NetHelper.isNetworkConnected()) {
            Map<String, String> m_Map_cart = new HashMap<String, String>();
            m_Map_cart.put("id", id);
            RequestHelper.getInstance(getActivity()).requestServiceData("IShoppingCartBaseDataApi.DeleteShoppingCart", m_Map_cart,m_CallBack_del);
        }else{
            ToastHelper.showNetErrorToast();
        }
    }

    /**
     * 删除成功后重新加载购物车
     */
    private HttpCallBack m_CallBack_del = new HttpCallBack() {

        @Override
        public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
            loadData();
        }

        @Override
        public void onFailure(String p_ErrorMsg) {

        }
    };

	/**
	 * Removes by index after an equals match instead of calling checklist.remove(cartid), because
	 * with an int argument that call would remove the element at position cartid rather than the
	 * ID.
	 */
	private void removecartid(int cartid) {
		if (checklist.contains(cartid)) {
			for (int j = 0; j < checklist.size(); j++) {
				if (checklist.get(j).equals(cartid)) {
					checklist.remove(j);
					break;
				}
			}
		}
	}

	private void addorplusnum(String id, String num) {
		// Taps made while isclick is true are ignored. Each path that ends the attempt, whether
		// success, failure or no network, clears the flag again.
		if (!isclick) {
			isclick = true;
			if (NetHelper.isNetworkConnected()) {
				Map<String, String> m_Map_addorplus = new HashMap<String, String>();
				m_Map_addorplus.put("id", id);
				m_Map_addorplus.put("num", num);

				RequestHelper.getInstance(getActivity()).requestServiceData(
						"IShoppingCartBaseDataApi.ChangeShoppingCartNum", m_Map_addorplus, new HttpCallBack() {
							@Override
							public void onSuccess(RequestDataBaseAnalysis p_RequestData) {
								// A server message ending with the out-of-stock text is shown as a
								// toast and the cart is not reloaded, so the displayed quantity
								// stays as it was.
								if (p_RequestData.getMessage().endsWith("超出库存")) {
									ToastHelper.showToast(p_RequestData.getMessage());
								} else {
									loadData();
								}
								isclick = false;
							}

							@Override
							public void onFailure(String p_ErrorMsg) {
								ToastHelper.showToast(p_ErrorMsg);
								isclick = false;
							}
						});
			} else {
				ToastHelper.showNetErrorToast();
				isclick = false;
			}
		}
	}

	/** 选中或取消选中某商家的全部商品 */
	private void checkshop(int bid, boolean ischeck) {
		// Only the first merchant whose ID matches is processed. IDs are added only when absent,
		// so the selection stays free of duplicates.
		if (cartlist != null && cartlist.size() > 0) {
			// 判断对应商家的id号
			for (int i = 0; i < cartlist.size(); i++) {
				if (cartlist.get(i).getBusinessID() == bid) {
					try {
						// 取出商品列表
						List<ProductModels> _productlist = JsonHelper.json2List(	ProductModels.class, cartlist.get(i).getProductListStr());
						if (_productlist != null && _productlist.size() > 0) {
							for (int z = 0; z < _productlist.size(); z++) {
								if (ischeck) {
									if (!checklist.contains(_productlist.get(z).getID())) {
										checklist.add(_productlist.get(z).getID());
									}
								} else {
									removecartid(_productlist.get(z).getID());
								}
								// 刷新itemview
								ImageView v_c = (ImageView) ll_cart_goods.findViewWithTag(_productlist.get(z).getID());
								// The null check skips items that have no row on screen.
								if (v_c != null) {
									setIVCheckBg(v_c, ischeck);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	/** 刷新后恢复商家和商品的选中状态 */
	private void checkitem() {
		// Merchant icons are set from the selection first, and then every selected item's icon is
		// drawn as checked.
		if (cartlist != null && cartlist.size() > 0) {
			for (int i = 0; i < cartlist.size(); i++) {
				setbusinesscheck(cartlist.get(i).getBusinessID());
			}
		}
		if (checklist != null && checklist.size() > 0) {
			for (int j = 0; j < checklist.size(); j++) {
				ImageView v = (ImageView) ll_cart_goods.findViewWithTag(checklist.get(j));
				if (v != null) {
					setIVCheckBg(v, true);
				}
			}
		}
	}

	// 单独设置商家自己的checked状态
	private void setbusinesscheck(int bid) {
		// Counts the merchant's selected items; the "shop" icon ends up checked only when all of
		// them are selected, e.g. 2 of 3 selected leaves it unchecked.
		int ct_count = 0;
		if (cartlist != null && cartlist.size() > 0) {
			// 判断对应商家的id号
			for (int i = 0; i < cartlist.size(); i++) {
				int businessID = cartlist.get(i).getBusinessID();
				try {
					if (businessID == bid) {
						// 取出商品列表
						List<ProductModels> _productlist = JsonHelper.json2List(
								ProductModels.class, cartlist.get(i).getProductListStr());
						if (_productlist != null && _productlist.size() > 0) {
							for (int z = 0; z < _productlist.size(); z++) {
								if (checklist.contains(_productlist.get(z).getID())) {
									ct_count++;
								}
								ImageView v = (ImageView) ll_cart_goods.findViewWithTag("shop" + bid);
								if (ct_count == _productlist.size()) {
									setIVCheckBg(v, true);
								} else {
									setIVCheckBg(v, false);
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.btn_goshopping:
			// Returns to the main tab by setting MainActivity's selected tab to 0 and mirroring
			// that index in App.
			MainActivity mainActivity = ((MainActivity) getActivity());
			mainActivity.m_CurrentSelecedTab = 0;
			mainActivity.changeView();
			App.getContext().currentSelectedTab = mainActivity.m_CurrentSelecedTab;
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
			Intent m_Intent = new Intent(getActivity(), ProOrderConfirmActivity.class);
			// The list's text form loses its brackets, e.g. [3, 7] is passed as "3, 7".
			m_Bundle.putString("cartidlist", checklist.toString().replace("[", "").replace("]", ""));
			m_Intent.putExtras(m_Bundle);
			// Checkout opens only when at least one item is selected; otherwise a toast asks for a
			// choice.
			if (checklist.size() > 0) {
				startActivity(m_Intent,false);
			} else {
				ToastHelper.showToast("请选择要结算的商品！");
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The cart is reloaded on every resume, so changes made on other pages show up here.
		loadData();
		MobclickAgent.onPageStart("购物车页面");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购物车页面");

	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // 在Activity销毁前 取消全部的请求
        RequestHelper.getInstance(getActivity()).cancelAllRequest(this);
    }
	
}
