// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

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
}
