/*
 * Immutable request type and call type, stored as given with no range check, and read through
 * ICallRequestMode.
 */
package com.belrito.android.common.calls.controller;

public class CallRequestMode implements ICallRequestMode {

	private final int requestType;
	private final int callType;

	public CallRequestMode(int requestType, int callType) {
		this.requestType = requestType;
		this.callType = callType;
	}

	@Override
	public int getRequestType() {
		return requestType;
	}

	@Override
	public int getCallType() {
		return callType;
	}
}
