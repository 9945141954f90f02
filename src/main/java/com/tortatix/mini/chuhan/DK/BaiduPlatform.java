/*
 * Adapts the DkPlatform SDK to the game's AbstractChannelPlatform interface, and an instance is
 * handed to JniProxy at startup. The constructor initializes the SDK and registers a logout
 * listener. login() opens the SDK login screen, and its callback sets isLogin and reports the
 * result through JniProxy.onLogined. The session, user name and user ID getters read from the SDK
 * only while isLogin is true. purchase() forwards to the SDK's coin payment screen, and most other
 * feature hooks are empty or report the feature as absent.
 */
package com.tortatix.mini.chuhan.DK;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;
import com.tortatix.mini.chuhan.AbstractChannelPlatform;
import com.tortatix.mini.chuhan.GameApp;
import com.tortatix.mini.chuhan.JniProxy;
import com.tortatix.mini.chuhan.SystemUIUtil;

public class BaiduPlatform extends AbstractChannelPlatform{
	private static final String LogChannel = "ChannelSDK";
	
	private static final String appId = "YOUR_APP_ID";
	private static final String appKey = "YOUR_APP_KEY";
	private static final String appSecret = "YOUR_APP_SECRET";
	
	/**
	 * Every SDK call receives this activity; setActivity only replaces it with a non-null one.
	 */
	private Activity gameActivity = null;
	
	/**
	 * Set true only by the login callback on code 1021; initialize, a failed login,
	 * logoutPlatform, release and loginGameCallback all set it back to false.
	 */
	private boolean isLogin = false;
	
	public BaiduPlatform(Activity act)
	{
		gameActivity = act;
		
		// With a null activity the SDK is never initialized and no logout listener is registered.
		if (null != act) {
			initialize();
		}
		else {
			Log.d(LogChannel, "game activity is null!!");
		}
	}
	
	private void initialize()
	{
		isLogin = false;
		
		// The settings carry the app id, key and secret and mark the game as an online game before
		// they are passed to init.
		DkPlatformSettings info = new DkPlatformSettings();
		info.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		info.setmAppid(appId);
		info.setmAppkey(appKey);
		info.setmApp_secret(appSecret);

		DkPlatform.getInstance().init(gameActivity, info);
		/**
		*	通过以下接口设定用户注销下线通知
		*/
		DkPlatform.getInstance().dkSetOnUserLogoutListener(
			// 定义一个注销消息侦听器
		new DkProCallbackListener.OnUserLogoutLister() {

			@Override
			public void onUserLogout() {
				// Notifies the game side of the SDK logout, then reports login status code 3.
				JniProxy.onLogout();
				JniProxy.onLogined(3);
			}
		});
		
	}

	@Override
	public void setActivity(Activity act) {
		if(act != null)
		{
			gameActivity = act;
		}
	}

	@Override
	public boolean isLogined() {
		return isLogin;
	}

	@Override
	public boolean isGuest() {
		return false;
	}

	@Override
	public void guestRegister() {
		
	}

	@Override
	public void login() {
		DkPlatform.getInstance().dkLogin(gameActivity, new DkProCallbackListener.OnLoginProcessListener() {
			
			@Override
			public void onLoginProcess(int result) {
			// 根据不同错误码，走不同的逻辑
			// 返回1021 表示登录成功
				switch(result)
				{
				// Success path: logs the UID from the SDK's base info, reports status 0, then
				// starts the game-side auto login.
				case 1021:
					{
						isLogin = true;
						DkBaseUserInfo mDkBaseUserInfo = DkPlatform.getInstance().dkGetMyBaseInfo(gameActivity);
						Log.d(LogChannel, "UID == " + mDkBaseUserInfo.getUid());
						JniProxy.onLogined(0);
						// 登录成功之后的处理逻辑
						// 自动登录
						JniProxy.autoLogin();
					}
					break;
				// A cancelled login only shows a toast; isLogin is left as it was and JniProxy is
				// not called.
				case 1106:
					Toast.makeText(gameActivity, "用户取消登录", Toast.LENGTH_LONG).show();
					break;
				// Any other code clears isLogin, reports status 2 and shows a dialog whose two
				// buttons both use listener, so pressing a button ends the process.
				default:
					isLogin = false;
					JniProxy.onLogined(2);
					SystemUIUtil.showDialog("登录异常"
							, "登录异常, 请检查网络后重试"
							, "确定"
							, listener
							, "", listener, false);
					break;
				}
			}

			// This is a field of the anonymous login listener, initialized when that object is
			// created, so it is already set when onLoginProcess runs even though it is declared
			// later.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JniProxy.release();
					GameApp.getApp().finish();
					System.exit(0);
				}
			};

		});
		
	}

	@Override
	public void changeAccount() {
		// enterPlatformCenter opens the same SDK account manager.
		DkPlatform.getInstance().dkAccountManager(gameActivity);
	}

	@Override
	public String getSessionId() {
		// The three getters return an empty string rather than querying the SDK until a login has
		// succeeded.
		return isLogined() ? DkPlatform.getInstance().dkGetSessionId() : "";
	}

	@Override
	public String getUserName() {
		return isLogined() ? DkPlatform.getInstance().dkGetLoginUserName() : "";
	}

	@Override
	public String getUserID() {
		return isLogined() ? DkPlatform.getInstance().dkGetLoginUid() : "";
	}

	@Override
	public int purchase(String orderNo, int itemId, String itemName,
			int itemNum, float price, int serviceID, String payType,
			String roleName, String roleID, String rate) {
		
		DkProCallbackListener.OnExitChargeCenterListener mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {

			@Override
			public void doOrderCheck(boolean succCharge, String orderID) {

			}
		};
		// The price is truncated, not rounded: 6.99 becomes 6. A null or empty rate counts as 1,
		// "10" gives 10, and a non-numeric rate throws NumberFormatException.
		int nrmb = (int) price;
		int exchangeRate = Integer.valueOf(rate == null || rate.equals("") ? "1" : rate);
		
		DkPlatform.getInstance()
		.dkUniPayForCoin(gameActivity, exchangeRate, itemName, orderNo,  nrmb,
				"none", mOnExitChargeCenterListener);
		
		// Returns 0 as soon as the payment screen is requested; doOrderCheck has an empty body, so
		// the payment result is not reported from here.
		return 0;
	}

	@Override
	public void enterService(String serviceName, String roleID, String roleName) {

	}

	@Override
	public String getChannelID() {
		return GameApp.getApp().getChannelId();
	}

	@Override
	public boolean hasPlatformCenter() {
		return true;
	}

	@Override
	public void enterPlatformCenter() {
		DkPlatform.getInstance().dkAccountManager(gameActivity);
	}

	@Override
	public boolean hasFeedback() {
		return false;
	}

	@Override
	public void enterPlatformFeedback() {
		
	}

	@Override
	public String getPlatformFeedbackName() {
		return "";
	}

	@Override
	public boolean hasPlatformForum() {
		return false;
	}

	@Override
	public void enterPlatformForum() {
		
	}

	@Override
	public String getPlatformForumName() {
		return "";
	}

	public void checkUpdate() {

	}

	@Override
	public String getPlatformID() {
		return "doku";
	}

	@Override
	public void setValues(String param) {

	}

	@Override
	public void logoutPlatform() {
		isLogin = false;
	}

	@Override
	public void release() {
		isLogin = false;
	}
	
	@Override
	public String getPlatformCenterName() {
		// Reads a string resource from this package's R class; needs gameActivity to be non-null.
		return gameActivity.getString(R.string.enterUserCenter);
	}

	@Override
	public int getPlatformName() {
		return 6;
	}
	
	@Override
	public void loginGameCallback() {
		isLogin = false;
	}

	@Override
	public void showPauseScreen() {
		
	}

	@Override
	public boolean showExitScreen() {
		
		return true;
	}

}
