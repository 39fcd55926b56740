// Stand-in: part of the replacement for the app's backend (stubs/server).
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in base of the server interfaces: parameter checks, paging and record projection.
 */
public abstract class Api {

	/** A refused call: its Code and Chinese Message go back to the app. */
	public static class ApiError extends RuntimeException {
		public ApiError(String p_Code, String p_Message) {
			super(p_Message);
			m_Code = p_Code;
		}

		public String getCode() {
			return m_Code;
		}

		private final String m_Code;
	}

	public static final String CODE_OK = "000";
	public static final String CODE_BAD_TOKEN = "001";
	public static final String CODE_NO_METHOD = "002";
	public static final String CODE_BAD_PARAM = "003";
	public static final String CODE_REFUSED = "004";

	protected Api(Store p_Store) {
		m_Store = p_Store;
	}

	/** The success message of the last call (the app shows some of them). */
	protected String m_Message = "操作成功";

	public String getMessage() {
		return m_Message;
	}

	protected final Store m_Store;

	protected static String need(Map<String, String> p_Params, String p_Key) {
		String m_Value = p_Params.get(p_Key);
		if (m_Value == null || m_Value.trim().equals("")) {
			throw new ApiError(CODE_BAD_PARAM, "缺少参数：" + p_Key);
		}
		return m_Value.trim();
	}

	protected static int needInt(Map<String, String> p_Params, String p_Key) {
		String m_Value = need(p_Params, p_Key);
		try {
			return Integer.parseInt(m_Value);
		} catch (NumberFormatException e) {
			throw new ApiError(CODE_BAD_PARAM, "参数" + p_Key + "的值不正确：" + m_Value);
		}
	}

	protected static int optInt(Map<String, String> p_Params, String p_Key, int p_Default) {
		String m_Value = p_Params.get(p_Key);
		if (m_Value == null || m_Value.trim().equals("")) {
			return p_Default;
		}
		return needInt(p_Params, p_Key);
	}

	protected static String opt(Map<String, String> p_Params, String p_Key) {
		String m_Value = p_Params.get(p_Key);
		return m_Value == null ? "" : m_Value.trim();
	}

	/** A new record holding only the given fields of p_Node (those it has). */
	protected static ObjectNode pick(JsonNode p_Node, String... p_Fields) {
		ObjectNode m_Result = Store.MAPPER.createObjectNode();
		for (String m_Field : p_Fields) {
			if (p_Node.has(m_Field)) {
				m_Result.put(m_Field, p_Node.get(m_Field));
			}
		}
		return m_Result;
	}

	protected static ArrayNode array(List<? extends JsonNode> p_List) {
		ArrayNode m_Array = Store.MAPPER.createArrayNode();
		for (JsonNode m_Node : p_List) {
			m_Array.add(m_Node);
		}
		return m_Array;
	}

	protected static String text(JsonNode p_Node) {
		try {
			return Store.MAPPER.writeValueAsString(p_Node);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One page of p_List as the app's list wrapper: {TotalCount, DataResult:"<JSON array>"}.
	 * pageindex counts from 1.
	 */
	protected static ObjectNode page(List<ObjectNode> p_List, Map<String, String> p_Params) {
		int m_Index = optInt(p_Params, "pageindex", 1);
		int m_Size = optInt(p_Params, "pagesize", 10);
		if (m_Index < 1 || m_Size < 1) {
			throw new ApiError(CODE_BAD_PARAM, "分页参数不正确");
		}
		int m_From = Math.min(p_List.size(), (m_Index - 1) * m_Size);
		int m_To = Math.min(p_List.size(), m_From + m_Size);
		ObjectNode m_Result = Store.MAPPER.createObjectNode();
		m_Result.put("TotalCount", p_List.size());
		m_Result.put("DataResult", text(array(p_List.subList(m_From, m_To))));
		return m_Result;
	}

	/** The records for which p_Test holds. */
	protected static List<ObjectNode> filter(List<ObjectNode> p_List, java.util.function.Predicate<ObjectNode> p_Test) {
		List<ObjectNode> m_Result = new ArrayList<ObjectNode>();
		for (ObjectNode m_Node : p_List) {
			if (p_Test.test(m_Node)) {
				m_Result.add(m_Node);
			}
		}
		return m_Result;
	}

	protected static Comparator<ObjectNode> byInt(final String p_Field) {
		return new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return Integer.compare(a.path(p_Field).getIntValue(), b.path(p_Field).getIntValue());
			}
		};
	}

	protected static Comparator<ObjectNode> byDouble(final String p_Field) {
		return new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return Double.compare(number(a.path(p_Field)), number(b.path(p_Field)));
			}
		};
	}

	/** A number held as a number or as text ("128.00"); 0 when neither. */
	protected static double number(JsonNode p_Node) {
		if (p_Node.isNumber()) {
			return p_Node.getDoubleValue();
		}
		try {
			return Double.parseDouble(p_Node.asText().replace("¥", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** City names match with or without the trailing 市; an empty wanted city matches all. */
	protected static boolean sameCity(String p_Have, String p_Want) {
		if (p_Want == null || p_Want.equals("")) {
			return true;
		}
		return p_Have != null && p_Have.replaceAll("市$", "").equals(p_Want.replaceAll("市$", ""));
	}
}
