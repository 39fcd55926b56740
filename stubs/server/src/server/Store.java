// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the backend's database: tables of JSON records seeded from seed.json, kept in memory.
 */
public class Store {

	public static final ObjectMapper MAPPER = new ObjectMapper();

	public Store(File p_Seed) throws IOException {
		JsonNode m_Root = MAPPER.readTree(p_Seed);
		Iterator<Map.Entry<String, JsonNode>> m_Fields = m_Root.getFields();
		while (m_Fields.hasNext()) {
			Map.Entry<String, JsonNode> m_Entry = m_Fields.next();
			List<ObjectNode> m_List = new ArrayList<ObjectNode>();
			for (JsonNode m_Node : m_Entry.getValue()) {
				m_List.add((ObjectNode) m_Node);
			}
			m_Tables.put(m_Entry.getKey(), m_List);
		}
	}

	/** The records of a table (live list; an unknown table is created empty). */
	public synchronized List<ObjectNode> table(String p_Name) {
		List<ObjectNode> m_List = m_Tables.get(p_Name);
		if (m_List == null) {
			m_List = new ArrayList<ObjectNode>();
			m_Tables.put(p_Name, m_List);
		}
		return m_List;
	}

	/** The record of a table with the given ID, or null. */
	public synchronized ObjectNode find(String p_Table, int p_Id) {
		for (ObjectNode m_Node : table(p_Table)) {
			if (m_Node.path("ID").getIntValue() == p_Id) {
				return m_Node;
			}
		}
		return null;
	}

	/** Adds a record with the next free ID and returns it. */
	public synchronized ObjectNode insert(String p_Table, ObjectNode p_Node) {
		int m_Max = 0;
		for (ObjectNode m_Node : table(p_Table)) {
			m_Max = Math.max(m_Max, m_Node.path("ID").getIntValue());
		}
		p_Node.put("ID", m_Max + 1);
		table(p_Table).add(p_Node);
		return p_Node;
	}

	public synchronized boolean delete(String p_Table, int p_Id) {
		return table(p_Table).remove(find(p_Table, p_Id));
	}

	public ObjectNode customer(int p_Id) {
		return find("customers", p_Id);
	}

	public synchronized ObjectNode customerByMobile(String p_Mobile) {
		for (ObjectNode m_Node : table("customers")) {
			if (m_Node.path("Mobile").getTextValue().equals(p_Mobile)) {
				return m_Node;
			}
		}
		return null;
	}

	/** The cart lines of a customer. */
	public synchronized List<ObjectNode> cart(int p_CustomerId) {
		List<ObjectNode> m_List = new ArrayList<ObjectNode>();
		for (ObjectNode m_Node : table("carts")) {
			if (m_Node.path("CustomerID").getIntValue() == p_CustomerId) {
				m_List.add(m_Node);
			}
		}
		return m_List;
	}

	/** The last SMS code sent to a mobile number, or null. */
	public synchronized String smsCode(String p_Mobile) {
		return m_SmsCodes.get(p_Mobile);
	}

	public synchronized void putSmsCode(String p_Mobile, String p_Code) {
		m_SmsCodes.put(p_Mobile, p_Code);
	}

	/** The bytes uploaded to an image path, or null (the placeholder is served). */
	public synchronized byte[] image(String p_Path) {
		return m_Images.get(p_Path);
	}

	public synchronized void putImage(String p_Path, byte[] p_Bytes) {
		m_Images.put(p_Path, p_Bytes);
	}

	private final Map<String, List<ObjectNode>> m_Tables = new HashMap<String, List<ObjectNode>>();
	private final Map<String, String> m_SmsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> m_Images = new HashMap<String, byte[]>();
}
