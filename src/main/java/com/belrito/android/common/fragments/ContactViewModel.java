/*
 * Puts three kinds of source behind one set of getters and keeps the source itself so callers can
 * branch on its type. An ExtendedContact fills every field; an address book contact gives its
 * number as work number plus its extension, with empty mobile and home; a call log entry gives
 * only its number, as work number.
 */
package com.belrito.android.common.fragments;

import com.belrito.android.presence.PresenceFactory;
import com.belrito.android.presence.PresenceInfo;
import com.belrito.android.text.StringUtils;
import com.belrito.android.xsilibrary.core.CallLogEntry;
import com.belrito.android.xsilibrary.directory.AddressBookContact;
import com.belrito.xmpp.android.extended.ExtendedContact;

import org.belrito.common.application.ClientCommonApplication;

/**
 * What the contact card shows of an XMPP contact, an address book contact or a call log entry.
 */
public class ContactViewModel {

	/**
	 * getStatus requires this to be an ExtendedContact.
	 */
	private final Object source;
	private final String workNumber;
	private final String extensionNumber;
	private final String mobileNumber;
	private final String homeNumber;
	private final String location;
	private final String avatarUrl;

	public ContactViewModel(ExtendedContact contact) {
		this(contact, contact.getWorkNumber(), contact.getExtensionNumber(), contact.getMobileNumber(), contact.getHomeNumber(),
				contact.getLocation(), contact.getAvatarUrl());
	}

	public ContactViewModel(AddressBookContact contact) {
		// Location and avatar stay null here and for call log entries, so usesDefaultAvatar is
		// true for both kinds.
		this(contact, contact.getNumber(), contact.getExtension(), "", "", null, null);
	}

	public ContactViewModel(CallLogEntry entry) {
		this(entry, entry.getNumber(), "", "", "", null, null);
	}

	private ContactViewModel(Object source, String workNumber, String extensionNumber, String mobileNumber, String homeNumber,
			String location, String avatarUrl) {
		this.source = source;
		this.workNumber = workNumber;
		this.extensionNumber = extensionNumber;
		this.mobileNumber = mobileNumber;
		this.homeNumber = homeNumber;
		this.location = location;
		this.avatarUrl = avatarUrl;
	}

	public Object getSource() {
		return source;
	}

	public String getWorkNumber() {
		return workNumber;
	}

	public String getExtensionNumber() {
		return extensionNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getHomeNumber() {
		return homeNumber;
	}

	public String getLocation() {
		return location;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public boolean usesDefaultAvatar() {
		return StringUtils.isEmpty(avatarUrl);
	}

	// The presence of the contact's first JID, offline until one has come.
	public PresenceInfo getStatus() {
		final ExtendedContact contact = (ExtendedContact) source;
		PresenceInfo presence = null;
		if (!contact.getJids().isEmpty()) {
			// Only the first JID is looked up, so a presence stored for any later JID is not
			// shown.
			presence = ClientCommonApplication.getInstance().getPresenceManager().getPresence(contact.getJids().get(0));
		}
		// With no JID or no stored presence, a new offline presence is built on each call and is
		// not stored in the manager.
		return presence != null ? presence : PresenceFactory.createPresence(contact);
	}
}
