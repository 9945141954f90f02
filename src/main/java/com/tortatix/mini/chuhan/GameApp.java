/*
 * Base activity that records itself in a static field when created and then has the subclass set
 * up its channel SDK; other classes reach the activity through getApp.
 */
package com.tortatix.mini.chuhan;

import android.app.Activity;
import android.os.Bundle;

import com.tortatix.mini.chuhan.DK.R;

/**
 * The game's activity. Each channel's launcher activity extends it and initializes its SDK.
 */
public abstract class GameApp extends Activity {
	private static GameApp app = null;

	public static GameApp getApp()
	{
		return app;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Assigned before initializeSDK, so setup code can already call getApp.
		app = this;
		initializeSDK();
	}

	public String getChannelId()
	{
		return getString(R.string.channel_id);
	}

	protected abstract GameAppInitType initializeSDK();

	protected abstract Class<?> getUpdateResourceClass();
}
