/*
 * Callbacks that PresenceManager makes after storing each presence or contact update.
 */
package com.belrito.android.common.listeners;

import com.belrito.android.presence.PresenceInfo;
import com.belrito.xmpp.android.extended.ExtendedContact;

public interface ContactEventListener {

	void onPresenceChanged(PresenceInfo presence);

	void onContactChanged(ExtendedContact contact);
}
