/*
 * Stand-in for the channel SDK's account record (com.duoku.platform, not served here).
 */
package com.duoku.platform.entry;

public class DkBaseUserInfo {
	private final String uid;

	public DkBaseUserInfo(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
