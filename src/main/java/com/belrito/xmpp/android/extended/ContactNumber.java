/*
 * One phone number as listed by ExtendedContact.getPhoneNumbers.
 */
package com.belrito.xmpp.android.extended;

public class ContactNumber {

	private final String number;

	public ContactNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
