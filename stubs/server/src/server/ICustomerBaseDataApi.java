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

	/** 发送短信验证码: keeps the code in the store's SMS codes; a registration (isRegist=1) refuses a known mobile. */
	public Object GetCustomerRegistrationCode(Map<String, String> p_Params) {
		String m_Mobile = mobile(p_Params);
		if (opt(p_Params, "isRegist").equals("1") && m_Store.customerByMobile(m_Mobile) != null) {
			throw new ApiError(CODE_REFUSED, "该手机号码已注册");
		}
		m_Store.putSmsCode(m_Mobile, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
		m_Message = "验证码已发送";
		return "1";
	}

	/** 语音验证码: the code is read out by a call; kept like an SMS code. */
	public Object GetCustomerRegistrationVoiceCode(Map<String, String> p_Params) {
		String m_Mobile = mobile(p_Params);
		m_Store.putSmsCode(m_Mobile, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
		m_Message = "语音验证码已发送";
		return "1";
	}

	/** 校验验证码: mobile + code. */
	public Object IsCheckCode(Map<String, String> p_Params) {
		checkCode(need(p_Params, "mobile"), need(p_Params, "code"));
		return "1";
	}

	/**
	 * 修改用户信息: id plus one group: nickname / olduserpass+newuserpass / mobile+code / headportrait (Base64) /
	 * the real-name fields. Answers the customer.
	 */
	public Object UpdateCustomerApi(Map<String, String> p_Params) {
		ObjectNode m_Customer = m_Store.customer(needInt(p_Params, "id"));
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		if (p_Params.containsKey("nickname")) {
			m_Customer.put("NickName", need(p_Params, "nickname"));
		} else if (p_Params.containsKey("newuserpass")) {
			if (!m_Customer.path("UserPass").asText().equals(opt(p_Params, "olduserpass"))) {
				throw new ApiError(CODE_REFUSED, "当前密码不正确");
			}
			m_Customer.put("UserPass", need(p_Params, "newuserpass"));
		} else if (p_Params.containsKey("mobile")) {
			String m_Mobile = mobile(p_Params);
			checkCode(m_Mobile, need(p_Params, "code"));
			ObjectNode m_Other = m_Store.customerByMobile(m_Mobile);
			if (m_Other != null && m_Other != m_Customer) {
				throw new ApiError(CODE_REFUSED, "该手机号码已被使用");
			}
			m_Customer.put("Mobile", m_Mobile);
		} else if (p_Params.containsKey("headportrait")) {
			byte[] m_Image;
			try {
				m_Image = java.util.Base64.getMimeDecoder().decode(need(p_Params, "headportrait"));
			} catch (IllegalArgumentException e) {
				throw new ApiError(CODE_BAD_PARAM, "头像图片不正确");
			}
			if (m_Image.length == 0) {
				throw new ApiError(CODE_BAD_PARAM, "头像图片不正确");
			}
			m_Customer.put("HeadPortrait", "/img/head_" + m_Customer.path("ID").getIntValue() + "_" + System.currentTimeMillis() + ".jpg");
			m_Customer.put("HeadPortraitSize", m_Image.length);
			m_Store.putImage(m_Customer.path("HeadPortrait").asText(), m_Image);
		} else {
			String m_IdNumber = need(p_Params, "idnumber");
			if (!m_IdNumber.matches("\\d{17}[\\dXx]|\\d{15}")) {
				throw new ApiError(CODE_REFUSED, "身份证号码格式不正确");
			}
			m_Customer.put("RealName", need(p_Params, "realname"));
			m_Customer.put("IDNumber", m_IdNumber);
			m_Customer.put("Sex", optInt(p_Params, "sex", 1));
			m_Customer.put("Email", opt(p_Params, "email"));
			m_Customer.put("BornDate", opt(p_Params, "borndate"));
			m_Customer.put("Graduated", opt(p_Params, "graduated"));
			m_Customer.put("Occupation", opt(p_Params, "occupation"));
			int m_Education = optInt(p_Params, "education", 0);
			if (m_Education >= 1 && m_Education <= EDUCATIONS.length) {
				m_Customer.put("EductionName", EDUCATIONS[m_Education - 1]);
			}
			int m_District = optInt(p_Params, "district", 0);
			if (m_District != 0) {
				m_Customer.put("Province", optInt(p_Params, "province", 0));
				m_Customer.put("City", optInt(p_Params, "city", 0));
				m_Customer.put("District", m_District);
				m_Customer.put("CurrentAddress", region(optInt(p_Params, "province", 0), optInt(p_Params, "city", 0), m_District));
			}
		}
		m_Message = "修改成功";
		return pick(m_Customer, CUSTOMER_FIELDS);
	}

	/** 收货地址列表: the customer's addresses, the default one first, paged. */
	public Object GetCustomerReceiveAddressList(Map<String, String> p_Params) {
		final int m_CustomerId = needInt(p_Params, "customerid");
		List<ObjectNode> m_List = new ArrayList<ObjectNode>();
		for (ObjectNode m_Node : filter(m_Store.table("addresses"), a -> a.path("CustomerID").getIntValue() == m_CustomerId)) {
			m_List.add(address(m_Node));
		}
		m_List.sort(Comparator.comparing((ObjectNode a) -> !a.path("IsDefault").asBoolean()).thenComparing(byInt("ID").reversed()));
		return page(m_List, p_Params);
	}

	/** 收货地址详情. */
	public Object GetCustomerReceiveAddressById(Map<String, String> p_Params) {
		ObjectNode m_Address = m_Store.find("addresses", needInt(p_Params, "id"));
		if (m_Address == null) {
			throw new ApiError(CODE_REFUSED, "收货地址不存在");
		}
		return address(m_Address);
	}

	/** 保存收货地址: id 0 adds one; isdefault=true makes it the customer's only default. */
	public Object SaveCustomerReceiveAddressApi(Map<String, String> p_Params) {
		int m_Id = optInt(p_Params, "id", 0);
		int m_CustomerId = needInt(p_Params, "customerid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		String m_Name = need(p_Params, "receivename");
		String m_Mobile = mobile(p_Params);
		String m_Street = need(p_Params, "address");
		int m_Province = needInt(p_Params, "province");
		int m_City = needInt(p_Params, "city");
		int m_District = needInt(p_Params, "district");
		ObjectNode m_P = m_Store.find("regions", m_Province), m_C = m_Store.find("regions", m_City), m_D = m_Store.find("regions", m_District);
		if (m_P == null || m_C == null || m_D == null || m_C.path("ParentID").getIntValue() != m_Province
				|| m_D.path("ParentID").getIntValue() != m_City) {
			throw new ApiError(CODE_REFUSED, "所选地区不正确");
		}
		ObjectNode m_Address;
		if (m_Id == 0) {
			m_Address = m_Store.insert("addresses", Store.MAPPER.createObjectNode());
			m_Address.put("CustomerID", m_CustomerId);
		} else {
			m_Address = m_Store.find("addresses", m_Id);
			if (m_Address == null || m_Address.path("CustomerID").getIntValue() != m_CustomerId) {
				throw new ApiError(CODE_REFUSED, "收货地址不存在");
			}
		}
		boolean m_Default = Boolean.parseBoolean(opt(p_Params, "isdefault"));
		if (m_Default) {
			for (ObjectNode m_Node : filter(m_Store.table("addresses"), a -> a.path("CustomerID").getIntValue() == m_CustomerId)) {
				m_Node.put("IsDefault", false);
			}
		}
		m_Address.put("ReceiveName", m_Name);
		m_Address.put("Mobile", m_Mobile);
		m_Address.put("Province", m_Province);
		m_Address.put("City", m_City);
		m_Address.put("District", m_District);
		m_Address.put("StreetAddress", m_Street);
		m_Address.put("PostCode", opt(p_Params, "postcode"));
		m_Address.put("IsDefault", m_Default);
		m_Message = "保存成功";
		return m_Address.path("ID").getIntValue();
	}

	/** 删除收货地址. */
	public Object DeleteCustomerReceiveAddress(Map<String, String> p_Params) {
		if (!m_Store.delete("addresses", needInt(p_Params, "id"))) {
			throw new ApiError(CODE_REFUSED, "收货地址不存在");
		}
		m_Message = "删除成功";
		return "1";
	}

	/** Education names by the number RealNameInfoActivity sends (1 = first). */
	static final String[] EDUCATIONS = { "博士或博士后", "硕士研究生", "本科", "大专", "高中", "初中" };

	/** The mobile param: 11 digits. */
	static String mobile(Map<String, String> p_Params) {
		String m_Mobile = need(p_Params, "mobile");
		if (!m_Mobile.matches("1\\d{10}")) {
			throw new ApiError(CODE_REFUSED, "手机号码格式不正确");
		}
		return m_Mobile;
	}

	/** Refuses a code other than the last one sent to the mobile. */
	void checkCode(String p_Mobile, String p_Code) {
		if (!p_Code.equals(m_Store.smsCode(p_Mobile))) {
			throw new ApiError(CODE_REFUSED, "验证码不正确");
		}
	}

	/** Province, city and district names joined, as the area picker shows them. */
	String region(int p_Province, int p_City, int p_District) {
		StringBuilder m_Text = new StringBuilder();
		for (int m_Id : new int[] { p_Province, p_City, p_District }) {
			ObjectNode m_Node = m_Store.find("regions", m_Id);
			m_Text.append(m_Node == null ? "" : m_Node.path("AreaName").asText());
		}
		return m_Text.toString();
	}

	/** An address as DelveryAddressModels reads it, with its RegionAddress. */
	ObjectNode address(ObjectNode p_Node) {
		ObjectNode m_Result = pick(p_Node, "ID", "ReceiveName", "Mobile", "StreetAddress", "IsDefault", "Province", "City", "District", "PostCode");
		m_Result.put("RegionAddress", region(p_Node.path("Province").getIntValue(), p_Node.path("City").getIntValue(), p_Node.path("District").getIntValue()));
		return m_Result;
	}

	/** 注册: checks the SMS code; a known invite code links the new customer to its inviter. */
	public Object CustomerRegistration(Map<String, String> p_Params) {
		String m_Mobile = mobile(p_Params);
		String m_Password = need(p_Params, "userpass");
		if (m_Store.customerByMobile(m_Mobile) != null) {
			throw new ApiError(CODE_REFUSED, "该手机号码已注册");
		}
		checkCode(m_Mobile, need(p_Params, "code"));
		m_Store.putSmsCode(m_Mobile, null);
		ObjectNode m_Customer = m_Store.insert("customers", Store.MAPPER.createObjectNode());
		int m_Id = m_Customer.path("ID").getIntValue();
		m_Customer.put("Mobile", m_Mobile);
		m_Customer.put("UserPass", m_Password);
		m_Customer.put("NickName", m_Mobile.substring(0, 3) + "****" + m_Mobile.substring(7));
		m_Customer.put("GradeName", "普通会员");
		m_Customer.put("InviteCode", "YH" + (8800 + m_Id));
		m_Customer.put("QRCode", "/img/qrcode_" + m_Id + ".png");
		m_Customer.put("InviteCount", "0");
		m_Customer.put("Source", opt(p_Params, "source"));
		ObjectNode m_Inviter = inviter(opt(p_Params, "invitecode"));
		m_Customer.put("IsExitRelation", m_Inviter != null);
		if (m_Inviter != null) {
			m_Customer.put("InviterID", m_Inviter.path("ID").getIntValue());
			m_Inviter.put("InviteCount", String.valueOf(m_Inviter.path("InviteCount").asInt() + 1));
		}
		m_Message = "注册成功";
		return pick(m_Customer, CUSTOMER_FIELDS);
	}

	/** 邀请码是否存在: "True" / "False". */
	public Object ExitInviteCode(Map<String, String> p_Params) {
		return inviter(need(p_Params, "invitecode")) != null ? "True" : "False";
	}

	/** 找回密码: mobile + code + newuserpass. */
	public Object FindCustomerPassword(Map<String, String> p_Params) {
		String m_Mobile = mobile(p_Params);
		ObjectNode m_Customer = m_Store.customerByMobile(m_Mobile);
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "该手机号码尚未注册");
		}
		checkCode(m_Mobile, need(p_Params, "code"));
		m_Customer.put("UserPass", need(p_Params, "newuserpass"));
		m_Store.putSmsCode(m_Mobile, null);
		m_Message = "找回密码成功";
		return "1";
	}

	/** 申请升级: kept in the table upgradeApplies. */
	public Object ApplyUpGrade(Map<String, String> p_Params) {
		int m_CustomerId = needInt(p_Params, "customerid");
		if (m_Store.customer(m_CustomerId) == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		ObjectNode m_Apply = Store.MAPPER.createObjectNode();
		m_Apply.put("CustomerID", m_CustomerId);
		m_Apply.put("ApplyReason", need(p_Params, "applyreason"));
		m_Store.insert("upgradeApplies", m_Apply);
		m_Message = "申请已提交";
		return "1";
	}

	/** 意见反馈: kept in the table feedbacks. */
	public Object SaveFeedBack(Map<String, String> p_Params) {
		ObjectNode m_Feedback = Store.MAPPER.createObjectNode();
		m_Feedback.put("IsLogin", Boolean.parseBoolean(opt(p_Params, "islogin")));
		m_Feedback.put("CustomerID", need(p_Params, "customerid"));
		m_Feedback.put("Content", need(p_Params, "content"));
		m_Feedback.put("Email", opt(p_Params, "email"));
		m_Store.insert("feedbacks", m_Feedback);
		m_Message = "提交成功";
		return "1";
	}

	/** 绑定邀请码: once per customer, not the customer's own code. */
	public Object BindInviteCode(Map<String, String> p_Params) {
		ObjectNode m_Customer = m_Store.customer(needInt(p_Params, "customerid"));
		if (m_Customer == null) {
			throw new ApiError(CODE_REFUSED, "用户不存在");
		}
		if (m_Customer.path("IsExitRelation").asBoolean()) {
			throw new ApiError(CODE_REFUSED, "您已绑定过邀请码");
		}
		ObjectNode m_Inviter = inviter(need(p_Params, "invitecode"));
		if (m_Inviter == null) {
			throw new ApiError(CODE_REFUSED, "邀请码不存在");
		}
		if (m_Inviter == m_Customer) {
			throw new ApiError(CODE_REFUSED, "不能绑定自己的邀请码");
		}
		m_Customer.put("IsExitRelation", true);
		m_Customer.put("InviterID", m_Inviter.path("ID").getIntValue());
		m_Inviter.put("InviteCount", String.valueOf(m_Inviter.path("InviteCount").asInt() + 1));
		m_Message = "绑定成功";
		return "1";
	}

	/** The customer whose invite code this is (case as given), or null. */
	ObjectNode inviter(String p_Code) {
		for (ObjectNode m_Node : m_Store.table("customers")) {
			if (!p_Code.equals("") && m_Node.path("InviteCode").asText().equals(p_Code)) {
				return m_Node;
			}
		}
		return null;
	}

	/* Points, bank cards, qualification and invitations. */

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
