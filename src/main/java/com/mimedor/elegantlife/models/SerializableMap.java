/*
 * Wraps a String-to-String map so it can pass through Java serialization; getMap returns the same
 * map instance that was set, not a copy.
 */
package com.mimedor.elegantlife.models;

import java.io.Serializable;
import java.util.Map;

/**
 * 序列化map
 *
 */
public class SerializableMap implements Serializable {
	private Map<String, String> m_Map;

	public Map<String, String> getMap() {
		return m_Map;
	}

	public void setMap(Map<String, String> p_Map) {
		this.m_Map = p_Map;
	}
}
