// Stand-in for the Umeng push SDK (no vendor source recalled).
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String p_RegistrationId);
}
