// Stand-in for the AMap location SDK (no vendor source recalled): the error of a fix, 0 for none.
package com.amap.api.location;

public class AMapLocException {
	private final int m_ErrorCode;

	AMapLocException(int p_ErrorCode) {
		m_ErrorCode = p_ErrorCode;
	}

	public int getErrorCode() {
		return m_ErrorCode;
	}
}
