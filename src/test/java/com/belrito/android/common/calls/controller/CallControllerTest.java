/*
 * Runs one CallController through a sequence of requests, checking the call intents it starts and
 * whether any call is held.
 */
package com.belrito.android.common.calls.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {

	@Test
	public void holdsTransfersAndConferences() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CallController controller = new CallController(activity);
		controller.onNumberChosenNewVoiceCall(activity, "1");
		assertEquals("tel:1", shadowOf(activity).getNextStartedActivity().getDataString());
		// A direct transfer hands call 1 away, so the next call has nothing to hold.
		controller.onNumberChosenTransferDirect(activity, "2");
		// Direct transfer starts no activity; it only empties the active list.
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.onNumberChosenNewVoiceCall(activity, "3");
		controller.onNumberChosenConference(activity, "4");
		assertEquals("tel:4", shadowOf(activity).getNextStartedActivity().getDataString());
		// Call 3 found no active call to hold, and the conference added 4 without holding, so the
		// active calls are 3 and 4.
		assertFalse(controller.hasBackgroundCalls());
		controller.onNumberChosenTransferTalkFirst(activity, "5");
		assertEquals("tel:5", shadowOf(activity).getNextStartedActivity().getDataString());
		// Talk first held 3 and 4 before calling 5.
		assertTrue(controller.hasBackgroundCalls());
	}
}
