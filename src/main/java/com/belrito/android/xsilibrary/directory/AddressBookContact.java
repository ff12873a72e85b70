/*
 * Immutable directory entry; ContactViewModel takes its number as work number, and ContactDisplay
 * shows that number when the name is empty.
 */
package com.belrito.android.xsilibrary.directory;

public class AddressBookContact {

	private final String name;
	private final String number;
	private final String extension;

	public AddressBookContact(String name, String number, String extension) {
		this.name = name;
		this.number = number;
		this.extension = extension;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getExtension() {
		return extension;
	}
}
