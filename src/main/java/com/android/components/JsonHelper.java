/*
 * Converts between JSON text and Java objects. Typed entities, lists and arrays go through
 * Jackson's ObjectMapper, and untyped JSONObject and JSONArray trees go through org.json. All
 * Jackson methods share the static mapper, which getMapperInstance(false) sets to ignore unknown
 * properties on every call. Most methods print a parse failure and return null, but json2List and
 * entity2JSON pass IOException on to the caller.
 */
package com.android.components;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper
{
	/**
	 * With true, returns a new mapper and leaves the shared field alone. With false, creates the
	 * shared mapper if needed and each time turns off failing on unknown properties, so JSON
	 * fields with no matching Java property are skipped.
	 */
	public static synchronized ObjectMapper getMapperInstance(boolean p_CreateNew) {
		if (p_CreateNew) {
			return new ObjectMapper();
		} else {
			if (mapper == null) {
				mapper = new ObjectMapper();
			}
			mapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return mapper;
		}
	}
	
	public static<T> T json2Entity(Class<T> p_Class, String p_JsonStr) {
		mapper = getMapperInstance(false);
		T m_result = null;
		
		try {
			m_result = mapper.readValue(p_JsonStr, p_Class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return m_result;
	}
	@SuppressWarnings("unchecked")
	public static<T> List<T> json2List(Class<T> p_Class, String p_JsonStr) throws IOException{
		mapper = getMapperInstance(false);
		// Builds a List-of-p_Class type so that elements come back as p_Class instances rather
		// than generic maps.
		JavaType javaType = mapper.getTypeFactory().constructCollectionType(List.class, p_Class);
		return (List<T>) mapper.readValue(p_JsonStr, javaType);
	}
	@SuppressWarnings("unchecked")
	public static<T> T[] json2Array(Class<T> p_Class, String p_JsonStr) {
		mapper = getMapperInstance(false);
		T[] m_Array = null;
		try {
			JavaType javaType = mapper.getTypeFactory().constructArrayType(p_Class);
			m_Array = (T[]) mapper.readValue(p_JsonStr, javaType);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return m_Array;
	}
	public static String entity2JSON(Object p_Obj) throws IOException {
		mapper = getMapperInstance(false);
		StringWriter writer = new StringWriter();
		// The generator comes from its own JsonFactory and writes into the StringWriter; closing
		// it flushes the output before the text is read.
		JsonGenerator m_Gen = new JsonFactory().createJsonGenerator(writer);
		mapper.writeValue(m_Gen, p_Obj);
		m_Gen.close();
		String m_result = writer.toString();
		writer.close();
		return m_result;
	}
	public static JSONArray json2Array(String p_JsonStr) {
		JSONArray m_result = null;
		try {
			m_result = new JSONArray(p_JsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m_result;
	}
	public static JSONObject json2JsonObj(String p_JsonStr) {
		JSONObject m_result = null;
		try {
			m_result = new JSONObject(p_JsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m_result;
	}
	public static String obj2JsonStr(Object p_Obj) {
		String m_Result = null;
		try {
			// Uses the shared mapper as it stands, without calling getMapperInstance; any
			// serialization error leaves the result null.
			m_Result = mapper.writeValueAsString(p_Obj);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return m_Result;
	}
	private static ObjectMapper mapper = getMapperInstance(true);
}
