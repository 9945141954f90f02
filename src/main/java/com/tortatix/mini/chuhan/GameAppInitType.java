/*
 * Its only value, INIT_DIRECTLY, is the one result initializeSDK can return.
 */
package com.tortatix.mini.chuhan;

/**
 * How a channel's initializeSDK() lets the game go on.
 */
public enum GameAppInitType {
	INIT_DIRECTLY
}
