/*
 * Immutable name and number of one call log entry; the number stands in when the name is empty.
 */
package com.belrito.android.xsilibrary.core;

public class CallLogEntry {

	private final String name;
	private final String number;

	public CallLogEntry(String name, String number) {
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
