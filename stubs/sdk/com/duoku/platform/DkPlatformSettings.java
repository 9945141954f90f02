/*
 * Stand-in for the channel SDK's settings (com.duoku.platform, not served here): it holds what
 * the game hands to DkPlatform.init.
 */
package com.duoku.platform;

public class DkPlatformSettings {
	public enum GameCategory {
		ONLINE_Game
	}

	GameCategory category;
	String appId;
	String appKey;
	String appSecret;

	public void setGameCategory(GameCategory category) {
		this.category = category;
	}

	public void setmAppid(String appId) {
		this.appId = appId;
	}

	public void setmAppkey(String appKey) {
		this.appKey = appKey;
	}

	public void setmApp_secret(String appSecret) {
		this.appSecret = appSecret;
	}
}
