package com.belrito.android.common.calls.controller;

public interface ICallRequestMode {

	// 1 new call, 2 transfer, 3 conference
	int getRequestType();

	// 1 Xsi call, 2 any call
	int getCallType();
}
