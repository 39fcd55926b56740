// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's customer interface.
 */
public class ICustomerBaseDataApi extends Api {

	/** Fields of the app's CustomerModels. */
	static final String[] CUSTOMER_FIELDS = { "ID", "RealName", "NickName", "Mobile", "Email", "Sex", "IDNumber",
			"BornDate", "EductionName", "Graduated", "Occupation", "CurrentAddress", "HeadPortrait", "GradeName",
			"InviteCode", "AmountCount", "UpGradeAmountCount", "UpgradeNextGradeName", "DistanceUpGradeAmountCount",
			"CurrentIntegral", "TotalIntegral", "IntegralByCost", "IntegralBySale", "IntegralByInvite", "InviteCount",
			"QRCode", "IsIntegralApply", "CurrentUnIntegral", "IsExitRelation", "IntegralByApply" };

	public ICustomerBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** 登录: mobile + userpass; answers the customer. */
	public Object CustomerLogin(Map<String, String> p_Params) {
		String m_Mobile = need(p_Params, "mobile");
		String m_Password = need(p_Params, "userpass");
		ObjectNode m_Customer = m_Store.customerByMobile(m_Mobile);
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "该手机号码尚未注册");
		}
		if (!m_Customer.path("UserPass").asText().equals(m_Password)) {
			throw new ApiError(CODE_REFUSED, "密码错误");
		}
		m_Message = "登录成功";
		return pick(m_Customer, CUSTOMER_FIELDS);
	}

	/** The customer with the given id. */
	public Object GetCustomerByID(Map<String, String> p_Params) {
		ObjectNode m_Customer = m_Store.customer(needInt(p_Params, "id"));
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		return pick(m_Customer, CUSTOMER_FIELDS);
	}

	/* Points, bank cards, qualification and invitations (issue 11). */

	/**
	 * 经销商资质: the customer's record in distributorQualifications (SeniorityState 0 审核中, 1 未取得: buy ProductID,
	 * 2 已取得 with its SeniorityUrl); a customer without one has the CustomerID 0 record.
	 */
	public Object IsDistributorUualification(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerID");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		List<ObjectNode> m_Own = filter(m_Store.table("distributorQualifications"), q -> q.path("CustomerID").getIntValue() == m_CustomerId);
		List<ObjectNode> m_List = m_Own.isEmpty() ? filter(m_Store.table("distributorQualifications"), q -> q.path("CustomerID").getIntValue() == 0) : m_Own;
		if (m_List.isEmpty()) {
			throw new ApiError(CODE_REFUSED, "暂无经销商资质信息");
		}
		return pick(m_List.get(0), "SeniorityState", "SeniorityUrl", "ProductID");
	}

	/** 积分明细: type 1 消费积分 / 2 分销积分 (integralDetails), 3 已申请兑换 (integralApplies); date YYYYMM keeps one month; newest first, paged. */
	public Object GetIntegralDetailByID(Map<String, String> p_Params) {
		final int m_Id = needInt(p_Params, "id");
		final int m_Type = needInt(p_Params, "type");
		if (m_Type < 1 || m_Type > 3) {
			throw new ApiError(CODE_BAD_PARAM, "参数type的值不正确：" + m_Type);
		}
		final String m_Month = monthOf(p_Params);
		List<ObjectNode> m_List = filter(m_Store.table(m_Type == 3 ? "integralApplies" : "integralDetails"), d -> d.path("CustomerID").getIntValue() == m_Id
				&& (m_Type == 3 || d.path("Type").getIntValue() == m_Type) && d.path("SettleTime").asText().startsWith(m_Month));
		m_List.sort(Comparator.comparing((ObjectNode d) -> d.path("SettleTime").asText()).reversed());
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Node : m_List) {
			m_Result.add(pick(m_Node, "ID", "Mobile", "SettleTime", "TotalAmount", "Integral", "AvailableState", "IsAvailable", "IntegralStatus", "IntegralStatusName"));
		}
		return page(m_Result, p_Params);
	}

	/** The month prefix ("2015-10") of the optional date param (YYYYMM); "" when absent. */
	private static String monthOf(Map<String, String> p_Params) {
		String m_Date = opt(p_Params, "date");
		if (m_Date.equals("")) {
			return "";
		}
		if (!m_Date.matches("\\d{4}(0[1-9]|1[0-2])")) {
			throw new ApiError(CODE_BAD_PARAM, "参数date的值不正确：" + m_Date);
		}
		return m_Date.substring(0, 4) + "-" + m_Date.substring(4);
	}

	/** 银行列表, paged. */
	public Object GetBank(Map<String, String> p_Params) {
		List<ObjectNode> m_List = new ArrayList<ObjectNode>(m_Store.table("banks"));
		m_List.sort(byInt("ID"));
		return page(m_List, p_Params);
	}

	/** 绑定的银行卡: id is the customer's; "0" when none, else the card with the customer's points to exchange (Integral). */
	public Object GetBankAccountByID(Map<String, String> p_Params) {
		ObjectNode m_Customer = customerOf(needInt(p_Params, "id"));
		ObjectNode m_Card = bankAccount(m_Customer.path("ID").getIntValue());
		if (m_Card == null) {
			m_Message = "您还没有绑定银行卡，请先绑定";
			return "0";
		}
		ObjectNode m_Result = pick(m_Card, "ID", "CustomerID", "BankID", "BankName", "BankAccount", "AccountOwn", "IDCard", "IsDefault", "AddTime", "IsDelete");
		m_Result.put("Integral", number(m_Customer.path("CurrentIntegral")));
		return m_Result;
	}

	/** 绑定银行卡: checks password, SMS code, bank, card number and ID card; "0" with the reason when refused. */
	public Object BindBankAccount(Map<String, String> p_Params) {
		ObjectNode m_Customer = customerOf(needInt(p_Params, "customerID"));
		String m_Refused = checkCard(m_Customer, p_Params);
		if (m_Refused == null && bankAccount(m_Customer.path("ID").getIntValue()) != null) {
			m_Refused = "您已绑定银行卡，如需更换请到更换银行卡";
		}
		String m_IdCard = need(p_Params, "IDCard");
		if (m_Refused == null && !m_IdCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
			m_Refused = "您输入的身份证号码不合法";
		}
		if (m_Refused != null) {
			m_Message = m_Refused;
			return "0";
		}
		ObjectNode m_Card = Store.MAPPER.createObjectNode();
		m_Card.put("CustomerID", m_Customer.path("ID").getIntValue());
		m_Card.put("AccountOwn", need(p_Params, "accountOwn"));
		m_Card.put("IDCard", m_IdCard);
		m_Card.put("IsDefault", true);
		m_Card.put("AddTime", nowText());
		m_Card.put("IsDelete", false);
		setCard(m_Card, p_Params);
		m_Store.insert("bankAccounts", m_Card);
		m_Message = "银行卡绑定成功";
		return String.valueOf(m_Card.path("ID").getIntValue());
	}

	/** 更换银行卡: id is the customer's card; the same checks as binding; "0" with the reason when refused. */
	public Object UpdateBindBankAccount(Map<String, String> p_Params) {
		ObjectNode m_Customer = customerOf(needInt(p_Params, "customerID"));
		ObjectNode m_Card = m_Store.find("bankAccounts", needInt(p_Params, "id"));
		String m_Refused = checkCard(m_Customer, p_Params);
		if (m_Refused == null && (m_Card == null || m_Card.path("IsDelete").asBoolean()
				|| m_Card.path("CustomerID").getIntValue() != m_Customer.path("ID").getIntValue())) {
			m_Refused = "银行卡信息不存在";
		}
		if (m_Refused != null) {
			m_Message = m_Refused;
			return "0";
		}
		setCard(m_Card, p_Params);
		m_Message = "更改银行卡成功";
		return String.valueOf(m_Card.path("ID").getIntValue());
	}

	/** 兑换积分校验: name of the card's owner, points (a whole number up to the current points), password. */
	public Object CheckIntegralApply(Map<String, String> p_Params) {
		ObjectNode m_Customer = customerOf(needInt(p_Params, "customerID"));
		ObjectNode m_Card = bankAccount(m_Customer.path("ID").getIntValue());
		String m_Refused = checkApply(m_Customer, need(p_Params, "applyIntegral"));
		if (m_Refused == null && !m_Customer.path("UserPass").asText().equals(need(p_Params, "userPass"))) {
			m_Refused = "密码错误";
		}
		if (m_Refused == null && (m_Card == null || !m_Card.path("AccountOwn").asText().equals(need(p_Params, "accountOwn")))) {
			m_Refused = m_Card == null ? "您还没有绑定银行卡，请先绑定" : "开户人姓名与绑定的银行卡不一致";
		}
		if (m_Refused != null) {
			m_Message = m_Refused;
			return "0";
		}
		return "1";
	}

	/** 提交积分兑换: moves the points from CurrentIntegral to IntegralByApply and records the application (审核中). */
	public Object SubmitIntegralApply(Map<String, String> p_Params) {
		ObjectNode m_Customer = customerOf(needInt(p_Params, "customerID"));
		ObjectNode m_Card = m_Store.find("bankAccounts", needInt(p_Params, "bankAccountID"));
		String m_Points = need(p_Params, "applyIntegral");
		String m_Refused = checkApply(m_Customer, m_Points);
		if (m_Refused == null && (m_Card == null || m_Card.path("CustomerID").getIntValue() != m_Customer.path("ID").getIntValue())) {
			m_Refused = "银行卡信息不存在";
		}
		if (m_Refused != null) {
			m_Message = m_Refused;
			return "0";
		}
		int m_Apply = Integer.parseInt(m_Points);
		m_Customer.put("CurrentIntegral", String.valueOf((int) number(m_Customer.path("CurrentIntegral")) - m_Apply));
		m_Customer.put("IntegralByApply", number(m_Customer.path("IntegralByApply")) + m_Apply);
		m_Customer.put("IsIntegralApply", "1");
		ObjectNode m_Record = Store.MAPPER.createObjectNode();
		m_Record.put("CustomerID", m_Customer.path("ID").getIntValue());
		m_Record.put("BankAccountID", m_Card.path("ID").getIntValue());
		m_Record.put("Integral", m_Apply);
		m_Record.put("SettleTime", nowText());
		m_Record.put("IntegralStatus", 1);
		m_Record.put("IntegralStatusName", "审核中");
		m_Store.insert("integralApplies", m_Record);
		m_Message = "积分兑换申请已提交";
		return String.valueOf(m_Record.path("ID").getIntValue());
	}

	/** 邀请好友记录: type 1 the customers id invited, 2 those they invited in turn; date YYYYMM keeps one month; newest first, paged. */
	public Object GetFriendByID(Map<String, String> p_Params) {
		final int m_Id = needInt(p_Params, "id");
		int m_Type = needInt(p_Params, "type");
		if (m_Type != 1 && m_Type != 2) {
			throw new ApiError(CODE_BAD_PARAM, "参数type的值不正确：" + m_Type);
		}
		final String m_Month = monthOf(p_Params);
		final List<ObjectNode> m_One = filter(m_Store.table("customers"), c -> c.path("InviterID").getIntValue() == m_Id && m_Id != 0);
		List<ObjectNode> m_List = m_Type == 1 ? m_One : filter(m_Store.table("customers"), c -> m_One.contains(m_Store.customer(c.path("InviterID").getIntValue())));
		m_List = filter(m_List, c -> c.path("RegisterTime").asText().startsWith(m_Month));
		m_List.sort(Comparator.comparing((ObjectNode c) -> c.path("RegisterTime").asText()).reversed());
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Friend : m_List) {
			ObjectNode m_Row = pick(m_Friend, "ID", "RegisterTime", "DistributionIntegral");
			m_Row.put("Mobile", m_Friend.path("Mobile").asText().replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2"));
			m_Result.add(m_Row);
		}
		return page(m_Result, p_Params);
	}

	private ObjectNode customerOf(int p_Id) {
		ObjectNode m_Customer = m_Store.customer(p_Id);
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		return m_Customer;
	}

	/** The customer's bound card, or null. */
	private ObjectNode bankAccount(int p_CustomerId) {
		List<ObjectNode> m_Cards = filter(m_Store.table("bankAccounts"), b -> b.path("CustomerID").getIntValue() == p_CustomerId && !b.path("IsDelete").asBoolean());
		return m_Cards.isEmpty() ? null : m_Cards.get(0);
	}

	/** Why binding a card is refused (password, SMS code, bank, card number), or null. */
	private String checkCard(ObjectNode p_Customer, Map<String, String> p_Params) {
		if (!p_Customer.path("UserPass").asText().equals(need(p_Params, "userPass"))) {
			return "密码错误";
		}
		if (!need(p_Params, "identifyCode").equals(m_Store.smsCode(p_Customer.path("Mobile").asText()))) {
			return "短信验证码不正确";
		}
		if (m_Store.find("banks", needInt(p_Params, "bankID")) == null) {
			return "请选择开户银行";
		}
		if (!need(p_Params, "bankAccount").matches("\\d{12,19}")) {
			return "银行卡号格式不正确";
		}
		return null;
	}

	private void setCard(ObjectNode p_Card, Map<String, String> p_Params) {
		ObjectNode m_Bank = m_Store.find("banks", needInt(p_Params, "bankID"));
		p_Card.put("BankID", m_Bank.path("ID").getIntValue());
		p_Card.put("BankName", m_Bank.path("BankName").asText());
		p_Card.put("BankAccount", need(p_Params, "bankAccount"));
	}

	/** Why exchanging p_Points is refused (one application at a time, a whole number up to the current points), or null. */
	private static String checkApply(ObjectNode p_Customer, String p_Points) {
		if (p_Customer.path("IsIntegralApply").asText().equals("1")) {
			return "您有兑换申请正在审核中";
		}
		if (!p_Points.matches("[1-9]\\d{0,8}")) {
			return "兑换积分数量不正确";
		}
		if (Integer.parseInt(p_Points) > number(p_Customer.path("CurrentIntegral"))) {
			return "可兑换积分不足";
		}
		return null;
	}

	private static String nowText() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
