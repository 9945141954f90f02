/*
 * Stand-in for the channel's sign-in and payment SDK (com.duoku.platform), which no registry
 * serves. Accounts live in memory: a name typed into the login dialog is the account, the same
 * name keeps its uid, and each login gets a new session id. Charges are logged and answered
 * unpaid: there is no billing service behind it.
 */
package com.duoku.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DkPlatform {
	public static final int LOGIN_SUCCESS = 1021;
	public static final int LOGIN_CANCEL = 1106;
	public static final int LOGIN_FAILED = 1004;
	private static final String TAG = "DkPlatform";
	private static final DkPlatform instance = new DkPlatform();

	private final Map<String, DkBaseUserInfo> accounts = new HashMap<>();
	private DkPlatformSettings settings;
	private DkProCallbackListener.OnUserLogoutLister logoutListener;
	private String userName;
	private String sessionId;

	public static DkPlatform getInstance() {
		return instance;
	}

	public void init(Context context, DkPlatformSettings info) {
		settings = info;
		Log.d(TAG, "init appid=" + info.appId + " category=" + info.category);
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	public void dkLogin(Activity act, DkProCallbackListener.OnLoginProcessListener listener) {
		EditText name = new EditText(act);
		name.setHint("account");
		new AlertDialog.Builder(act).setTitle("Login").setView(name).setCancelable(false)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					String account = name.getText().toString().trim();
					if (account.isEmpty()) {
						Log.d(TAG, "login failed: no account");
						listener.onLoginProcess(LOGIN_FAILED);
						return;
					}
					userName = account;
					sessionId = UUID.randomUUID().toString();
					accounts.computeIfAbsent(account, a -> new DkBaseUserInfo(String.valueOf(100001 + accounts.size())));
					Log.d(TAG, "login " + account + " uid=" + dkGetLoginUid() + " session=" + sessionId);
					listener.onLoginProcess(LOGIN_SUCCESS);
				})
				.setNegativeButton(android.R.string.cancel, (d, w) -> {
					Log.d(TAG, "login cancelled");
					listener.onLoginProcess(LOGIN_CANCEL);
				})
				.show();
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Context context) {
		return accounts.get(userName);
	}

	public String dkGetSessionId() {
		return sessionId;
	}

	public String dkGetLoginUserName() {
		return userName;
	}

	public String dkGetLoginUid() {
		return userName == null ? null : accounts.get(userName).getUid();
	}

	public void dkAccountManager(Activity act) {
		new AlertDialog.Builder(act).setTitle("Account").setMessage("Account: " + userName)
				.setPositiveButton("Logout", (d, w) -> {
					Log.d(TAG, "logout " + userName);
					userName = null;
					sessionId = null;
					if (logoutListener != null) {
						logoutListener.onUserLogout();
					}
				})
				.setNegativeButton("Close", null)
				.show();
	}

	public void dkUniPayForCoin(Activity act, int exchangeRate, String itemName, String orderNo, int coins,
			String extra, DkProCallbackListener.OnExitChargeCenterListener listener) {
		Log.d(TAG, "charge order=" + orderNo + " item=" + itemName + " coins=" + coins + " rate=" + exchangeRate
				+ " for appid=" + settings.appId + ": unpaid");
		listener.doOrderCheck(false, orderNo);
	}
}
