/*
 * Process-wide holder of one call controller, presence manager, call capabilities and avatar
 * loader, reached through getInstance once onCreate has stored the instance.
 */
package org.belrito.common.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.belrito.android.common.calls.controller.CallController;
import com.belrito.android.common.config.CallCapabilities;
import com.belrito.android.common.image.avatar.AvatarLoader;
import com.belrito.android.presence.PresenceManager;

public class ClientCommonApplication extends Application {

	private static ClientCommonApplication instance;
	/**
	 * Built with the object, before onCreate; the controller and capabilities use this context
	 * only when their methods run.
	 */
	private final CallController callController = new CallController(this);
	private final PresenceManager presenceManager = new PresenceManager();
	private final CallCapabilities callCapabilities = new CallCapabilities(this);
	private final AvatarLoader imageLoader = new AvatarLoader();

	public static ClientCommonApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until here getInstance returns null.
		instance = this;
	}

	public CallController getCallController() {
		return callController;
	}

	public PresenceManager getPresenceManager() {
		return presenceManager;
	}

	public CallCapabilities getCallCapabilities() {
		return callCapabilities;
	}

	public AvatarLoader getImageLoader() {
		return imageLoader;
	}

	public boolean isCallingAvailable() {
		// True when the device reports telephony hardware.
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
}
