/*
 * Game application that, during SDK setup, gives JniProxy a BaiduPlatform bound to itself and uses
 * this package's R for resource updates.
 */
package com.tortatix.mini.chuhan.DK;

import com.tortatix.mini.chuhan.GameApp;
import com.tortatix.mini.chuhan.GameAppInitType;
import com.tortatix.mini.chuhan.JniProxy;

public class chuhan extends GameApp {

	@Override
	protected GameAppInitType initializeSDK() {
		JniProxy.initialize(this, new BaiduPlatform(this));
		return GameAppInitType.INIT_DIRECTLY;
	}

	@Override
	protected Class<?> getUpdateResourceClass() {
		return R.class;
	}


}
