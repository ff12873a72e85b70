/*
 * Immutable presence of one JID. hasStatusMessage treats null and empty alike, and DrawableUtils
 * then falls back to the online or offline text.
 */
package com.belrito.android.presence;

import android.text.TextUtils;

public class PresenceInfo {

	private final String jid;
	private final boolean online;
	private final String statusMessage;

	public PresenceInfo(String jid, boolean online, String statusMessage) {
		this.jid = jid;
		this.online = online;
		this.statusMessage = statusMessage;
	}

	public String getJid() {
		return jid;
	}

	public boolean isOnline() {
		return online;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean hasStatusMessage() {
		return !TextUtils.isEmpty(statusMessage);
	}
}
