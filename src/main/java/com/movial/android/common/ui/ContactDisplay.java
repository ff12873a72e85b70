/*
 * Picks the name shown for a contact: its name unless null or empty, else a number, with the
 * source type of a view model choosing which getters are used. Placeholder colours come from a
 * fixed palette indexed by the display name's hash.
 */
package com.movial.android.common.ui;

import com.belrito.android.common.fragments.ContactViewModel;
import com.belrito.android.text.StringUtils;
import com.belrito.android.xsilibrary.core.CallLogEntry;
import com.belrito.android.xsilibrary.directory.AddressBookContact;
import com.belrito.xmpp.android.extended.ExtendedContact;

public final class ContactDisplay {

	private static final int[] PLACEHOLDER_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00};

	public static String getDisplayName(ContactViewModel model) {
		final Object source = model.getSource();
		if (source instanceof ExtendedContact) {
			return getDisplayName((ExtendedContact) source);
		} else if (source instanceof AddressBookContact) {
			return getDisplayName((AddressBookContact) source);
		}
		// Any other source is cast to CallLogEntry, so a model must wrap one of the three kinds.
		return getCallerName((CallLogEntry) source);
	}

	public static String getDisplayName(ExtendedContact contact) {
		return nameOrNumber(contact.getName(), contact.getDefaultNumber());
	}

	public static String getDisplayName(AddressBookContact contact) {
		return nameOrNumber(contact.getName(), contact.getNumber());
	}

	public static String getCallerName(CallLogEntry entry) {
		return nameOrNumber(entry.getName(), entry.getNumber());
	}

	// The same name always gets the same colour.
	public static int getAvatarPlaceholder(ContactViewModel model) {
		// String.valueOf turns a null name into "null", and floorMod keeps a negative hash in
		// range: a hash of -7 gives index 3.
		return PLACEHOLDER_COLORS[Math.floorMod(String.valueOf(getDisplayName(model)).hashCode(), PLACEHOLDER_COLORS.length)];
	}

	private static String nameOrNumber(String name, String number) {
		return StringUtils.isEmpty(name) ? number : name;
	}
}
