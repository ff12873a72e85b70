/*
 * Builds tinted drawables from the application's resources and renders a presence into a text
 * view, optionally with a coloured dot.
 */
package com.movial.android.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.belrito.android.presence.PresenceInfo;

import nl.vodafone.onesync.R;

import org.belrito.common.application.ClientCommonApplication;

public final class DrawableUtils {

	public static Drawable getTintedDrawable(int drawableResId, int colorResId) {
		// Needs ClientCommonApplication.onCreate to have run; before that the context is null.
		final Context context = ClientCommonApplication.getInstance();
		// mutate() gives this drawable its own state, so the tint does not reach other drawables
		// from the same resource.
		final Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();
		drawable.setTint(ContextCompat.getColor(context, colorResId));
		return drawable;
	}

	/**
	 * Shows the status message, else whether the contact is online, with a green or grey dot.
	 */
	public static void applyStatus(PresenceInfo presence, TextView textView, int maxLines, boolean showIcon) {
		textView.setMaxLines(maxLines);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		if (presence.hasStatusMessage()) {
			textView.setText(presence.getStatusMessage());
		} else {
			textView.setText(presence.isOnline() ? R.string.online : R.string.offline);
		}
		ShapeDrawable dot = null;
		if (showIcon) {
			// The dot is half the text size: 28px text gives a 14px dot.
			final int size = Math.round(textView.getTextSize() / 2);
			dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(presence.isOnline() ? 0xFF43A047 : 0xFF9E9E9E);
			dot.setBounds(0, 0, size, size);
		}
		// setCompoundDrawables uses the bounds set above; a null dot clears one left from an
		// earlier call.
		textView.setCompoundDrawables(dot, null, null, null);
	}
}
