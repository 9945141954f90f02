/*
 * Keeps one channel platform in a static field: getPlatform returns null until initialize stores
 * one, a later initialize replaces it, and release forwards only when one is set.
 */
package com.tortatix.mini.chuhan;

/**
 * The bridge to the native game: the engine reaches the platform through getPlatform(),
 * and is told of login events through the native methods.
 */
public class JniProxy {
	private static AbstractChannelPlatform platform = null;

	public static void initialize(GameApp app, AbstractChannelPlatform channelPlatform)
	{
		platform = channelPlatform;
	}

	public static AbstractChannelPlatform getPlatform()
	{
		return platform;
	}

	public static void release()
	{
		if (platform != null) {
			platform.release();
		}
	}

	public static native void onLogined(int result);

	public static native void onLogout();

	public static native void autoLogin();
}
