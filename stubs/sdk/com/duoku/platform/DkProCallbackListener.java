/*
 * Stand-in for the channel SDK's callbacks (com.duoku.platform, not served here).
 */
package com.duoku.platform;

public class DkProCallbackListener {
	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnLoginProcessListener {
		void onLoginProcess(int result);
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean succCharge, String orderID);
	}
}
