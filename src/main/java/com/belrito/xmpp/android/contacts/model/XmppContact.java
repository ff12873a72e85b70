/*
 * Name and one number; ExtendedContact passes its raw work number here, so this may be null.
 */
package com.belrito.xmpp.android.contacts.model;

public class XmppContact {

	private final String name;
	private final String number;

	public XmppContact(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
