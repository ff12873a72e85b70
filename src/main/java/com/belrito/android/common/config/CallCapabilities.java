/*
 * Reads each transfer option from the default shared preferences on every call, so a newly written
 * value takes effect at once; a key never written counts as enabled.
 */
package com.belrito.android.common.config;

import android.content.Context;
import android.preference.PreferenceManager;

public class CallCapabilities {

	public static final String TRANSFER_TALK_FIRST = "transfer_talk_first";
	public static final String TRANSFER_DIRECT = "transfer_direct";

	private final Context context;

	public CallCapabilities(Context context) {
		this.context = context;
	}

	public boolean isTransferTalkFirstEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TRANSFER_TALK_FIRST, true);
	}

	public boolean isTransferDirectEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TRANSFER_DIRECT, true);
	}
}
