/*
 * Gives a call log entry's image view a round placeholder whose colour follows the entry's name,
 * or its number when the name is empty.
 */
package com.belrito.android.common.calls.history;

import android.widget.ImageView;

import com.belrito.android.common.fragments.ContactViewModel;
import com.belrito.android.common.image.avatar.AvatarLoader;
import com.belrito.android.xsilibrary.core.CallLogEntry;
import com.movial.android.common.ui.ContactDisplay;

public final class CallHistoryManager {

	public static void populateAvatar(CallLogEntry entry, ImageView imageView) {
		AvatarLoader.setContactPlaceholder(imageView, ContactDisplay.getAvatarPlaceholder(new ContactViewModel(entry)));
	}
}
