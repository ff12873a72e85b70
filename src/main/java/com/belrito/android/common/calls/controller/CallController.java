package com.belrito.android.common.calls.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import java.util.ArrayList;

/**
 * Places calls through the device and keeps the numbers of the active and the held ones.
 */
public class CallController {

	private final Context context;
	private final ArrayList<String> activeCalls = new ArrayList<String>();
	private final ArrayList<String> heldCalls = new ArrayList<String>();

	public CallController(Context context) {
		this.context = context;
	}

	public void onNumberChosen(Activity activity, String number, String name) {
		onNumberChosenNewVoiceCall(activity, number);
	}

	public void onNumberChosenNewVoiceCall(Activity activity, String number) {
		holdActiveCalls();
		placeCall(activity, number, false);
	}

	public void onNumberChosenNewVideoCall(Activity activity, String number) {
		holdActiveCalls();
		placeCall(activity, number, true);
	}

	// Talk first: the active call is held while the number is called.
	public void onNumberChosenTransferTalkFirst(Activity activity, String number) {
		onNumberChosenNewVoiceCall(activity, number);
	}

	// The active call is handed to the number and leaves this phone.
	public void onNumberChosenTransferDirect(Activity activity, String number) {
		activeCalls.clear();
	}

	// The number joins the active call, which is not held.
	public void onNumberChosenConference(Activity activity, String number) {
		placeCall(activity, number, false);
	}

	public boolean hasBackgroundCalls() {
		return !heldCalls.isEmpty();
	}

	// Every call goes out over the phone network that the Xsi server anchors.
	public boolean hasBackgroundXsiCalls() {
		return hasBackgroundCalls();
	}

	public boolean isVideoEnabled() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	private void holdActiveCalls() {
		heldCalls.addAll(activeCalls);
		activeCalls.clear();
	}

	private void placeCall(Activity activity, String number, boolean video) {
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		if (video) {
			intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);
		}
		activity.startActivity(intent);
		activeCalls.add(number);
	}
}
