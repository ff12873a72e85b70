/*
 * An XMPP contact with an id, JIDs, four phone numbers and a selectable number. The constructor
 * turns null numbers into empty strings, so getPhoneNumbers can skip missing ones by emptiness
 * while keeping the order work, extension, mobile, home, and getDefaultNumber takes the first of
 * them. Equality and hash rest only on the id.
 */
package com.belrito.xmpp.android.extended;

import com.belrito.xmpp.android.contacts.model.XmppContact;

import java.util.ArrayList;
import java.util.List;

public class ExtendedContact extends XmppContact {

	private final String id;
	/**
	 * Kept as given, not copied; callers read index 0 as the contact's first JID.
	 */
	private final List<String> jids;
	private final String type;
	private final String workNumber;
	private final String extensionNumber;
	private final String mobileNumber;
	private final String homeNumber;
	private final String location;
	private final String avatarUrl;
	/**
	 * The only mutable field; starts null and is not normalized.
	 */
	private String selectedNumber;

	public ExtendedContact(String id, String name, List<String> jids, String type, String workNumber, String extensionNumber,
			String mobileNumber, String homeNumber, String location, String avatarUrl) {
		// The superclass gets the raw value, so getNumber() may be null where getWorkNumber() is
		// empty.
		super(name, workNumber);
		this.id = id;
		this.jids = jids;
		this.type = type;
		this.workNumber = valueOf(workNumber);
		this.extensionNumber = valueOf(extensionNumber);
		this.mobileNumber = valueOf(mobileNumber);
		this.homeNumber = valueOf(homeNumber);
		this.location = location;
		this.avatarUrl = avatarUrl;
	}

	private static String valueOf(String number) {
		return number == null ? "" : number;
	}

	public String getId() {
		return id;
	}

	public List<String> getJids() {
		return jids;
	}

	public String getType() {
		return type;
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

	public String getSelectedNumber() {
		return selectedNumber;
	}

	public void setSelectedNumber(String selectedNumber) {
		this.selectedNumber = selectedNumber;
	}

	public ArrayList<ContactNumber> getPhoneNumbers() {
		final ArrayList<ContactNumber> numbers = new ArrayList<ContactNumber>();
		// Example: work 100, extension empty, mobile 200, home null gives [100, 200].
		for (String number : new String[] {workNumber, extensionNumber, mobileNumber, homeNumber}) {
			if (!number.isEmpty()) {
				numbers.add(new ContactNumber(number));
			}
		}
		return numbers;
	}

	public String getDefaultNumber() {
		final ArrayList<ContactNumber> numbers = getPhoneNumbers();
		// null when all four numbers are empty.
		return numbers.isEmpty() ? null : numbers.get(0).getNumber();
	}

	// A contact is the same contact when its id is, whichever instance carries its data.
	@Override
	public boolean equals(Object other) {
		// id must be non-null, since equals and hashCode call methods on it.
		return other instanceof ExtendedContact && id.equals(((ExtendedContact) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
