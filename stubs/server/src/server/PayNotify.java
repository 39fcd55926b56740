// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the backend's payment notifications (POST /pay/notify/{alipay,wxpay,unionpay}), sent
 * by the billing stand-ins of stubs/sdk once a test made them pay: checks what the app signed and
 * marks the paid orders (order number, or trading number, with the app's "_n" suffix). Answers
 * "success" or "fail".
 */
public class PayNotify {

	public PayNotify(Store p_Store) {
		m_Store = p_Store;
	}

	public String handle(String p_Channel, Map<String, String> p_Form) {
		try {
			return check(p_Channel, p_Form);
		} catch (GeneralSecurityException e) {
			return "fail";
		}
	}

	private String check(String p_Channel, Map<String, String> p_Form) throws GeneralSecurityException {
		if (p_Channel.equals("alipay")) {
			// pay_info: the order string as the app hands it to the SDK, content&sign="..."&sign_type="RSA"
			String m_PayInfo = p_Form.getOrDefault("pay_info", "");
			int m_SignAt = m_PayInfo.indexOf("&sign=\"");
			if (m_SignAt < 0) {
				return "fail";
			}
			String m_Content = m_PayInfo.substring(0, m_SignAt);
			String m_Sign = StubServer.decode(field(m_PayInfo.substring(m_SignAt), "sign"));
			Signature m_Verify = Signature.getInstance("SHA1WithRSA");
			m_Verify.initVerify(ISystemBaseDataApi.ALI_KEYS.getPublic());
			m_Verify.update(m_Content.getBytes(StandardCharsets.UTF_8));
			if (!m_Verify.verify(Base64.getMimeDecoder().decode(m_Sign))) {
				return "fail";
			}
			return pay(field(m_Content, "out_trade_no"), Double.parseDouble(field(m_Content, "total_fee")), "支付宝");
		}
		if (p_Channel.equals("wxpay")) {
			// the PayReq fields as the app signed them (WXPayHelper.sign)
			Map<String, String> m_Params = new TreeMap<String, String>(p_Form);
			String m_Sign = m_Params.remove("sign");
			StringBuilder m_Text = new StringBuilder();
			for (Map.Entry<String, String> m_Entry : m_Params.entrySet()) {
				if (!m_Entry.getValue().equals("")) {
					m_Text.append(m_Entry.getKey()).append('=').append(m_Entry.getValue()).append('&');
				}
			}
			m_Text.append("key=").append(ISystemBaseDataApi.WX_APIKEY);
			byte[] m_Digest = MessageDigest.getInstance("MD5").digest(m_Text.toString().getBytes(StandardCharsets.UTF_8));
			if (!String.format("%032x", new BigInteger(1, m_Digest)).toUpperCase().equals(m_Sign)
					|| !ISystemBaseDataApi.WX_MCHID.equals(m_Params.get("partnerid"))) {
				return "fail";
			}
			return pay(m_Params.get("prepayid"), -1, "微信支付");
		}
		if (p_Channel.equals("unionpay")) {
			for (ObjectNode m_Payment : m_Store.table("payments")) {
				if (m_Payment.path("TN").asText().equals(p_Form.get("tn"))) {
					return pay(m_Payment.path("OrderNo").asText(), m_Payment.path("TxnAmt").getIntValue() / 100.0, "银联支付");
				}
			}
		}
		return "fail";
	}

	/** Marks the unpaid orders of p_No paid when p_Amount (yuan; -1: not given) is what they cost. */
	private String pay(String p_No, double p_Amount, String p_PayType) {
		List<ObjectNode> m_Orders = new IOrderBaseDataApi(m_Store).orders(p_No.replaceAll("_\\d+$", ""));
		double m_Amount = IOrderBaseDataApi.amount(m_Orders);
		if (m_Amount == 0 || (p_Amount >= 0 && Math.round(p_Amount * 100) != Math.round(m_Amount * 100))) {
			return "fail";
		}
		for (ObjectNode m_Order : m_Orders) {
			if (m_Order.path("OrderStatus").getIntValue() == IOrderBaseDataApi.STATUS_UNPAID) {
				m_Order.put("OrderStatus", IOrderBaseDataApi.STATUS_PAID);
				m_Order.put("OrderStatusName", "已付款待发货");
				m_Order.put("PayType", p_PayType);
				m_Order.put("PayTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
		}
		return "success";
	}

	/** The value of key="value" in an order string. */
	private static String field(String p_Text, String p_Key) {
		Matcher m_Matcher = Pattern.compile("(?:^|&)" + p_Key + "=\"([^\"]*)\"").matcher(p_Text);
		return m_Matcher.find() ? m_Matcher.group(1) : "";
	}

	private final Store m_Store;
}
