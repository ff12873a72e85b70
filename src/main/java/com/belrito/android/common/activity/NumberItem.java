package com.belrito.android.common.activity;

public class NumberItem {

	private final String number;

	public NumberItem(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	// The list row shows this text.
	@Override
	public String toString() {
		return number;
	}
}
