/*
 * Opens server pages in WebViewActivity and builds the data they need. The detail helpers each put
 * an id and the current customer's user id (0 when none is cached) into a map and pass it to
 * showPageByH5. showPageByH5 adds the app version, joins and encrypts the map through
 * getAESParams, and sends the resulting URL and the title in the Intent extras. The two countdown
 * methods restyle a send-code button, and getStringLength counts characters, with double weight
 * for one range.
 */
package com.mimedor.elegantlife.bussinesshelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.android.components.AESHelper;
import com.android.components.UtilHelper;
import com.mimedor.elegantlife.models.ArticleModels;
import com.mimedor.elegantlife.models.MerchantModels;
import com.mimedor.elegantlife.models.MerchantProductModels;
import com.mimedor.elegantlife.models.MerchantServiceModels;
import com.mimedor.elegantlife.objects.EnumMerchantType;
import com.mimedor.elegantlife.tt.App;
import com.mimedor.elegantlife.tt.R;
import com.mimedor.elegantlife.tt.WebViewActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @discription 通用方法
 *
 */
public class CommonFun {
	/**
	 * 转移h5页面
	 * 
	 * @param p_Context
	 *            上下文
	 * @param p_Title
	 *            标题
	 * @param p_Url
	 *            地址
	 * @param p_MapParams
	 *            参数
	 * @param p_Bundle
	 *            附加数据，为空时新建
	 */
	public static void showPageByH5(Context p_Context, String p_Title,
			String p_Url, Map<String, String> p_MapParams, Bundle p_Bundle) {
		// A caller-supplied Bundle is reused, so any existing weburl or webtitle entries in it are
		// overwritten.
		Bundle m_Bundle;
		if (p_Bundle != null) {
			m_Bundle = p_Bundle;
		} else {
			m_Bundle = new Bundle();
		}
		String m_Params = "";
		// The caller's own map gains a NewVersion entry, so a map reused across calls carries it
		// forward; with a null map no query is added and the URL stays as given.
		if (p_MapParams != null) {
			p_MapParams.put("NewVersion",
					UtilHelper.getVersionName(App.getContext()));
			m_Params = getAESParams(p_MapParams);
		}
		// The encrypted string is appended only when it is non-empty, as the single param query
		// value: the path, then ?param=, then the encoded text.
		m_Bundle.putString("weburl", !m_Params.equals("") ? String.format(
				"%s?param=%s", p_Url, m_Params) : p_Url);
		m_Bundle.putString("webtitle", p_Title);
		// p_Context must be an Activity, because the casts below throw ClassCastException for any
		// other Context.
		Intent m_Intent = new Intent(p_Context, WebViewActivity.class);
		m_Intent.putExtras(m_Bundle);
		((Activity) p_Context).startActivity(m_Intent);
		((Activity) p_Context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * 构造AES字符串
	 * 
	 * @param p_MapParams
	 *            参数列表（key对应字段，value对应字段值）
	 * @return 返回构造好的AES字符串
	 */
	public static String getAESParams(Map<String, String> p_MapParams) {
		String m_Params = "";
		if (p_MapParams != null) {
			Iterator<Map.Entry<String, String>> m_Iterator = p_MapParams.entrySet()
					.iterator();
			// Entries are joined as key=value separated by &, in the map's iteration order, which
			// a HashMap does not fix; values are not escaped here. Example: {id=5, customerid=0}
			// gives id=5&customerid=0 or customerid=0&id=5.
			while (m_Iterator.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry m_Entry = (Map.Entry) m_Iterator
						.next();
				if (m_Params.equals("")) {
					m_Params = String.format("%s=%s", m_Entry.getKey(),
							m_Entry.getValue());
				} else {
					m_Params += String.format("&%s=%s", m_Entry.getKey(),
							m_Entry.getValue());
				}
			}
		}
		// The whole query string is encrypted once and then URL-encoded with the platform default
		// charset; a null map still encrypts the empty string.
		return URLEncoder.encode(AESHelper.AESEncrypt(m_Params));
	}

	/**
	 * 列表倒计时onTick触发方法 用于控制按钮倒计时重新显示发送验证码的样式与状态
	 * 
	 * @param m_Btn
	 *            需要监听的按钮
	 * @param p_MillisUntilFinished
	 *            倒计时剩余的毫秒数
	 */
	public void sendValidCodeOnTick(Button m_Btn, long p_MillisUntilFinished) {
		m_Btn.setBackgroundColor(Color.parseColor("#c9caca"));
		m_Btn.setClickable(false);
		// Integer division truncates, so 59999 ms left shows 59.
		m_Btn.setText(p_MillisUntilFinished / 1000 + "秒后可重新发送");
	}

	/**
	 * 列表倒计时onFinish触发方法 用于控制按钮倒计时重新显示发送验证码的样式与状态
	 * 
	 * @param m_Btn
	 *            指定的按钮
	 */
	public void sendValidCodeOnFinish(Button m_Btn) {
		// Undoes the tick state: restores the label, re-enables clicks and switches the background
		// colour back.
		m_Btn.setText("重新获取验证码");
		m_Btn.setClickable(true);
		m_Btn.setBackgroundColor(Color.parseColor("#baa084"));
	}

	/**
	 * 显示商家详情页面
	 * 
	 * @param p_Context
	 *            上下文
	 * @param p_MerchantModel
	 *            商家实体对象
	 */
	public void showMerchantDetail(Context p_Context,
			MerchantModels p_MerchantModel, String p_BusinessType) {
		// 0 is sent as the customer id when no customer is cached; the service, product and
		// article helpers repeat this pattern.
		int customerId = 0;
		if (CustomerHelper.CurrentCustomer != null) {
			customerId = CustomerHelper.CurrentCustomer.getUserId();
		}
		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("id", String.valueOf(p_MerchantModel.getId()));
		String m_Url = "/Mobile/business/BusinessBrand";
		// The brand page is the default; the info page is used only when p_BusinessType equals the
		// string form of the service merchant enum value.
		if (String
				.valueOf(EnumMerchantType.服务商家.toValue()).equals(p_BusinessType)) {
			m_Url = "/Mobile/business/businessinfo";
		}
		m_MapParams.put("customerid", String.valueOf(customerId));
		showPageByH5(p_Context, "商家详情", m_Url, m_MapParams, null);
	}

	/**
	 * 显示服务详情页面
	 * 
	 * @param p_Context
	 *            上下文
	 * @param p_MerchantServiceModel
	 *            服务实体对象
	 */
	public void showMerchantServiceDetai(Context p_Context,
			MerchantServiceModels p_MerchantServiceModel) {
		int customerId = 0;
		if (CustomerHelper.CurrentCustomer != null) {
			customerId = CustomerHelper.CurrentCustomer.getUserId();
		}
		String m_Url = "/Mobile/business/ServiceInfo";
		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("id", String.valueOf(p_MerchantServiceModel.getId()));
		m_MapParams.put("customerid", String.valueOf(customerId));
		showPageByH5(p_Context, "服务详情", m_Url, m_MapParams, null);
	}

	/**
	 * 显示商品详情
	 * 
	 * @param p_Context
	 *            上下文
	 * @param p_Mode
	 *            商品实体对象
	 */
	public void showProductDetail(Context p_Context,
			MerchantProductModels p_Mode) {
		int customerId = 0;
		if (CustomerHelper.CurrentCustomer != null) {
			customerId = CustomerHelper.CurrentCustomer.getUserId();
		}
		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("id", String.valueOf(p_Mode.getId()));
		m_MapParams.put("customerid", String.valueOf(customerId));
		// The shop id is always sent as 1.
		m_MapParams.put("shopid", String.valueOf(1));
		showPageByH5(p_Context, "商品详情", "/Mobile/Product/ProductDetail",
				m_MapParams, null);
	}

	/**
	 * 显示资讯详情
	 * 
	 * @param p_Context
	 *            上下文
	 * @param p_Model
	 *            资讯实体对象
	 */
	public void showArticleDetail(Context p_Context, ArticleModels p_Model) {
		String m_Id = String.valueOf(p_Model.getId());
		boolean m_IsLogin = CustomerHelper.isLogin();

		int customerId = 0;
		if (CustomerHelper.CurrentCustomer != null) {
			customerId = CustomerHelper.CurrentCustomer.getUserId();
		}

		Map<String, String> m_MapParams = new HashMap<String, String>();
		m_MapParams.put("id", String.valueOf(m_Id));
		// isLogin reflects only the cached customer, and its result is sent as the text true or
		// false.
		m_MapParams.put("islogin", String.valueOf(m_IsLogin));
		m_MapParams.put("customerid", String.valueOf(customerId));
		CommonFun.showPageByH5(p_Context, "资讯详情",
				"/Mobile/Article/ArticleInfo", m_MapParams, null);
	}

	/**
	 * 判断字符串长度（进行中英文和中文区别）
	 */
	public static int getStringLength(String value) {
		int valueLength = 0;
		// Each UTF-16 unit whose code lies in this range counts 2 and any other unit counts 1; for
		// example, two ASCII letters plus one unit in the range give 4. A null value throws
		// NullPointerException.
		String chinese = "[\u0391-\uFFE5]";

		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < value.length(); i++) {
			/* 获取一个字符 */
			String temp = value.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为2 */
				valueLength += 2;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}

		return valueLength;
	}

}
