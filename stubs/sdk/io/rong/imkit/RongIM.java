// Stand-in for the RongCloud IM kit (no vendor source recalled): there is no IM connection here.
package io.rong.imkit;

public class RongIM {
	private static RongIM m_RongIM = null;

	private RongIM() {
	}

	public static synchronized RongIM getInstance() {
		if (m_RongIM == null) {
			m_RongIM = new RongIM();
		}
		return m_RongIM;
	}

	/**
	 * Empty in this stub; in the RongCloud kit, disconnect closes the IM server connection.
	 */
	public void disconnect() {
	}
}
