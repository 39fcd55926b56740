// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's article (资讯) interface.
 */
public class IArticleBaseDataApi extends Api {

	public IArticleBaseDataApi(Store p_Store) {
		super(p_Store);
	}

	/** 资讯分类, paged, as ArticleClassModels. */
	public Object GetArticleClassListByPage(Map<String, String> p_Params) {
		List<ObjectNode> m_List = new ArrayList<ObjectNode>(m_Store.table("articleClasses"));
		Collections.sort(m_List, byInt("Sort"));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Class : m_List) {
			m_Result.add(pick(m_Class, "ID", "ClassName", "ClassPic"));
		}
		return page(m_Result, p_Params);
	}

	/** 资讯列表 of a class (classid), of the index (isindexshow=1) or all (neither), newest first, as ArticleModels. */
	public Object GetArticleListByPage(Map<String, String> p_Params) {
		final int m_ClassId = optInt(p_Params, "classid", 0);
		final boolean m_Index = opt(p_Params, "isindexshow").equals("1");
		if (m_ClassId != 0 && m_Store.find("articleClasses", m_ClassId) == null) {
			throw new ApiError(CODE_BAD_PARAM, "资讯分类不存在");
		}
		List<ObjectNode> m_List = filter(m_Store.table("articles"),
				a -> (m_ClassId == 0 || a.path("ClassID").getIntValue() == m_ClassId) && (!m_Index || a.path("IsIndexShow").asBoolean()));
		Collections.sort(m_List, (a, b) -> b.path("AddTime").asText().compareTo(a.path("AddTime").asText()));
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Article : m_List) {
			ObjectNode m_Item = pick(m_Article, "ID", "Subject", "PicUrl", "Summary", "ClassID");
			ObjectNode m_Class = m_Store.find("articleClasses", m_Article.path("ClassID").getIntValue());
			m_Item.put("ClassName", m_Class == null ? "" : m_Class.path("ClassName").asText());
			m_Item.put("ClassColor", m_Class == null ? "" : m_Class.path("ClassColor").asText());
			String m_Time = m_Article.path("AddTime").asText();
			m_Item.put("AddTimeFormat", m_Time.length() >= 10 ? m_Time.substring(0, 10) : m_Time);
			m_Result.add(m_Item);
		}
		return page(m_Result, p_Params);
	}
}
