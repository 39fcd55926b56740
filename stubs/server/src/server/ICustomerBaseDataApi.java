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
}
