package com.belrito.android.presence;

import com.belrito.xmpp.android.extended.ExtendedContact;

public final class PresenceFactory {

	// A contact whose presence has not come yet is offline, as XMPP has it.
	public static PresenceInfo createPresence(ExtendedContact contact) {
		return new PresenceInfo(contact.getJids().isEmpty() ? null : contact.getJids().get(0), false, null);
	}
}
