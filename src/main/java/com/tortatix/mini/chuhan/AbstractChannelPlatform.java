/*
 * Declares the calls a channel implementation answers for the engine, with no code of its own. One
 * instance is passed to JniProxy.initialize and read back through JniProxy.getPlatform. Login
 * outcomes go the other way, through JniProxy's native methods.
 */
package com.tortatix.mini.chuhan;

import android.app.Activity;

/**
 * What the engine asks of a channel: login state, account, payment and the channel's own screens.
 */
public abstract class AbstractChannelPlatform {
	public abstract void setActivity(Activity act);

	public abstract boolean isLogined();

	public abstract boolean isGuest();

	public abstract void guestRegister();

	public abstract void login();

	public abstract void changeAccount();

	public abstract String getSessionId();

	public abstract String getUserName();

	public abstract String getUserID();

	/**
	 * The tests show one implementation returning 0 and charging the price cut to whole coins: 6.9
	 * becomes 6 with itemNum 1. It parses rate as an integer, takes a null or empty rate as 1, and
	 * throws NumberFormatException on other text.
	 */
	public abstract int purchase(String orderNo, int itemId, String itemName,
			int itemNum, float price, int serviceID, String payType,
			String roleName, String roleID, String rate);

	public abstract void enterService(String serviceName, String roleID, String roleName);

	public abstract String getChannelID();

	public abstract boolean hasPlatformCenter();

	public abstract void enterPlatformCenter();

	public abstract boolean hasFeedback();

	public abstract void enterPlatformFeedback();

	public abstract String getPlatformFeedbackName();

	public abstract boolean hasPlatformForum();

	public abstract void enterPlatformForum();

	public abstract String getPlatformForumName();

	public abstract String getPlatformID();

	public abstract void setValues(String param);

	public abstract void logoutPlatform();

	public abstract void release();

	public abstract String getPlatformCenterName();

	public abstract int getPlatformName();

	public abstract void loginGameCallback();

	public abstract void showPauseScreen();

	public abstract boolean showExitScreen();
}
