/*
 * Checks that an avatar load finishing after its ImageView was retagged leaves that view alone,
 * while a view still tagged with the URL gets the bitmap.
 */
package com.belrito.android.common.image.avatar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AvatarLoaderTest {

	@Test
	public void lateImageStaysOffAViewWithAnotherTag() throws InterruptedException {
		// A file URI into the source tree, resolved from the working directory.
		final String url = new File("src/main/res/drawable/profile_location.png").toURI().toString();
		final ImageView retagged = new ImageView(RuntimeEnvironment.getApplication());
		final ImageView kept = new ImageView(RuntimeEnvironment.getApplication());
		final AvatarLoader loader = new AvatarLoader();
		retagged.setTag(url);
		kept.setTag(url);
		loader.loadAvatar(url, retagged, Color.RED);
		// Retagging between starting and finishing the first load is the race under test.
		retagged.setTag("another");
		loader.loadAvatar(url, kept, Color.RED);
		// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper so
		// posted results arrive.
		for (int i = 0; i < 500 && !(kept.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(kept.getDrawable() instanceof BitmapDrawable);
		// Still a GradientDrawable, so the late bitmap was dropped.
		assertTrue(retagged.getDrawable() instanceof GradientDrawable);
	}
}
