// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's advertisement interface.
 */
public class IAdBaseDataApi extends Api {

	public IAdBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** The ads of a position (EnumAdPosition value: 1 商品首页, 2 服务页面; the AdvertisementView's android:tag), as AdModels. */
	public Object GetAppAdListByPosition(Map<String, String> p_Params) {
		final int m_Position = needInt(p_Params, "position");
		List<ObjectNode> m_List = filter(m_Store.table("ads"), a -> a.path("Position").getIntValue() == m_Position);
		Collections.sort(m_List, byInt("Sort"));
		ArrayNode m_Result = Store.MAPPER.createArrayNode();
		for (ObjectNode m_Ad : m_List) {
			m_Result.add(pick(m_Ad, "ID", "AdName", "AdPic", "Contents", "ContentType"));
		}
		return m_Result;
	}

	/** Counts a click on an ad. */
	public Object AddAdClickCount(Map<String, String> p_Params) {
		ObjectNode m_Ad = m_Store.find("ads", needInt(p_Params, "adid"));
		if (m_Ad == null) {
			throw new ApiError(CODE_REFUSED, "广告不存在");
		}
		m_Ad.put("ClickCount", m_Ad.path("ClickCount").getIntValue() + 1);
		return "1";
	}
}
