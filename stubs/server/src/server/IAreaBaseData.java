// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the server's area interface: the province / city / district tree (table regions).
 */
public class IAreaBaseData extends Api {

	public IAreaBaseData(Store p_Store) {
		super(p_Store);
	}

	/** The areas under parentid (0 = the provinces): [{ID, AreaName}]. */
	public Object GetAreaByParentIdToList(Map<String, String> p_Params) {
		final int m_ParentId = needInt(p_Params, "parentid");
		List<ObjectNode> m_List = new ArrayList<ObjectNode>();
		for (ObjectNode m_Node : filter(m_Store.table("regions"), r -> r.path("ParentID").getIntValue() == m_ParentId)) {
			m_List.add(pick(m_Node, "ID", "AreaName"));
		}
		return array(m_List);
	}
}
