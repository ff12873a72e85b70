/*
 * Drives the contact chooser inside MainActivity under Robolectric and checks its views, the call
 * intents it starts, its toasts and dialogs, and how it reacts to the shared call controller,
 * presence manager and preferences. Each test starts with telephony and a front camera, changes
 * features before start() where needed, and idles the main looper after clicks and fragment
 * transactions so posted work runs before any assertion. Because the activity and the test use the
 * same application singletons, calls placed through app.getCallController() change which buttons
 * the chooser offers.
 */
package com.belrito.android.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrito.android.common.activity.MainActivity;
import com.belrito.android.common.calls.controller.CallRequestMode;
import com.belrito.android.common.config.CallCapabilities;
import com.belrito.android.presence.PresenceInfo;
import com.belrito.android.xsilibrary.core.CallLogEntry;
import com.belrito.android.xsilibrary.directory.AddressBookContact;
import com.belrito.xmpp.android.contacts.model.XmppContact;
import com.belrito.xmpp.android.extended.ExtendedContact;

import nl.vodafone.onesync.R;

import org.belrito.common.application.ClientCommonApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactChooserFragmentTest {

	private ClientCommonApplication app;
	private MainActivity activity;
	private ContactChooserFragment chooser;

	@Before
	public void setUp() {
		// Robolectric has run the application's onCreate by now, so getInstance is set.
		app = ClientCommonApplication.getInstance();
		setFeature(PackageManager.FEATURE_TELEPHONY, true);
		setFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
	}

	private void setFeature(String feature, boolean supported) {
		shadowOf(app.getPackageManager()).setSystemFeature(feature, supported);
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity adds the chooser to android.R.id.content, so that container id finds it.
		chooser = (ContactChooserFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	// Hosts a chooser made by a factory in place of the launcher's own.
	private void host(ContactChooserFragment fragment) {
		// replace drops the launcher's chooser; commit is asynchronous, so the looper is idled
		// before use.
		activity.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		chooser = fragment;
	}

	private boolean acceptEnabled() {
		// The tests read the first accept button's enabled state as whether a number is selected.
		return view(R.id.first_accept_button).isEnabled();
	}

	private View view(int id) {
		return chooser.getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private View rowView(int rowId, int id) {
		// Each phone row holds its own number text and check image, so lookups stay inside the
		// row.
		return view(rowId).findViewById(id);
	}

	private String number(int rowId) {
		return ((TextView) rowView(rowId, R.id.phone_number_text)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		// Idling runs whatever the click posted to the main looper before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextCall() {
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call dequeues one started intent, so it reads the next call placed, or null for
		// none; tel:555 gives 555.
		return intent == null ? null : intent.getData().getSchemeSpecificPart();
	}

	private static ExtendedContact contact(String id, String type, String work, String ext, String mobile, String home, String... jids) {
		// Every contact's name ends in its id, with location Room 4 and no avatar.
		return new ExtendedContact(id, "Ann " + id, Arrays.asList(jids), type, work, ext, mobile, home, "Room 4", null);
	}

	@Test
	public void startShowsNewCallModeAndHidesActionBar() {
		// Without a front camera the video button stays gone.
		setFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
		start();
		assertEquals(View.GONE, view(R.id.second_accept_button).getVisibility());
		assertEquals("New call", text(R.id.title_mode));
		assertEquals("Select a number to call", text(R.id.selection_text));
		assertEquals(View.VISIBLE, view(R.id.default_view).getVisibility());
		// The chooser being shown leaves MainActivity's action bar hidden.
		assertFalse(activity.getActionBar().isShowing());
	}

	@Test
	public void dialedNumberGoesOutAsVoiceAndVideoCall() {
		start();
		chooser.setDialedNumber("555");
		assertEquals("555", text(R.id.dialed_number));
		click(R.id.first_accept_button);
		assertTrue(chooser.isHidden());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:555", intent.getDataString());
		// The first button places a voice call, with no video-state extra.
		assertFalse(intent.hasExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE));
		click(R.id.second_accept_button);
		intent = shadowOf(activity).getNextStartedActivity();
		// The second button, shown since a front camera is present, asks for two-way video.
		assertEquals(VideoProfile.STATE_BIDIRECTIONAL, intent.getIntExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, 0));
		// A dialed number given to the factory is selected from the start.
		host(ContactChooserFragment.newInstance(new CallRequestMode(1, 2), "556"));
		assertTrue(acceptEnabled());
	}

	@Test
	public void xmppContactCardSelectsAndSavesTappedRow() {
		start();
		// The presence arrives before the contact is shown, so the card finds it at once.
		app.getPresenceManager().onPresenceReceived(new PresenceInfo("ann@x", true, null));
		// Work 100, mobile 200, extension empty and home null.
		final ExtendedContact contact = contact("1", "user", "100", "", "200", null, "ann@x");
		chooser.setXmppContact(contact);
		assertEquals("Ann 1", text(R.id.name_view));
		assertEquals("Online", text(R.id.status_text));
		assertEquals("Room 4", text(R.id.location_text));
		assertEquals("200", number(R.id.mobile_phone_layout));
		// With nothing saved, the work row is checked.
		assertEquals(View.VISIBLE, rowView(R.id.work_phone_layout, R.id.check_image_view).getVisibility());
		click(R.id.mobile_phone_layout);
		assertEquals(View.GONE, rowView(R.id.work_phone_layout, R.id.check_image_view).getVisibility());
		assertEquals(View.VISIBLE, rowView(R.id.mobile_phone_layout, R.id.check_image_view).getVisibility());
		// A tap also writes the number into the contact's selected number.
		assertEquals("200", contact.getSelectedNumber());
		click(R.id.first_accept_button);
		assertEquals("200", nextCall());
		// With no work number nothing is selected until a row is tapped.
		chooser.setXmppContact(contact("2", "user", "", "", "201", null));
		assertFalse(acceptEnabled());
		click(R.id.mobile_phone_layout);
		assertTrue(acceptEnabled());
	}

	@Test
	public void addressBookContactCallsTappedExtension() {
		start();
		// Number 300 fills the work row and extension 12 the extension row.
		chooser.setAddressBookContact(new AddressBookContact("Bo", "300", "12"));
		assertEquals("Bo", text(R.id.name_view));
		assertEquals(View.VISIBLE, view(R.id.work_phone_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ext_phone_layout).getVisibility());
		// Set directly, the address book contact starts with a number selected.
		assertTrue(view(R.id.first_accept_button).isEnabled());
		click(R.id.ext_phone_layout);
		click(R.id.first_accept_button);
		assertEquals("12", nextCall());
		// Made by the factory, the chooser waits for a row tap.
		host(ContactChooserFragment.newInstance(new CallRequestMode(1, 2), new AddressBookContact("Bo", "300", "12")));
		assertFalse(acceptEnabled());
		click(R.id.work_phone_layout);
		assertTrue(acceptEnabled());
	}

	@Test
	public void callLogEntryShowsItsPhoneRow() {
		start();
		// With a null name the number becomes the display name.
		chooser.setCallLogEntry(new CallLogEntry(null, "400"));
		assertEquals("400", text(R.id.name_view));
		// A call log entry uses its own single phone row, not the work row.
		assertEquals(View.VISIBLE, view(R.id.phone_layout).getVisibility());
		assertEquals("400", number(R.id.phone_layout));
		assertEquals(View.GONE, view(R.id.work_phone_layout).getVisibility());
		click(R.id.first_accept_button);
		assertEquals("400", nextCall());
		// Unlike the factory-made address book contact, this entry starts selected.
		host(ContactChooserFragment.newInstance(new CallRequestMode(1, 2), new CallLogEntry(null, "401")));
		assertTrue(acceptEnabled());
	}

	@Test
	public void transferHandsOnOrHoldsTheCall() {
		start();
		// Call 111 gives the transfer an active call.
		app.getCallController().onNumberChosenNewVoiceCall(activity, "111");
		// Request type 2 is a transfer; both capabilities default to enabled, so the first button
		// transfers directly.
		chooser.setRequestMode(new CallRequestMode(2, 2));
		chooser.setDialedNumber("222");
		assertEquals("Transfer call", text(R.id.title_mode));
		click(R.id.first_accept_button);
		assertTrue(chooser.isHidden());
		// Call 111 went to 222 directly, so a new call holds nothing.
		app.getCallController().onNumberChosenNewVoiceCall(activity, "333");
		assertFalse(app.getCallController().hasBackgroundCalls());
		// With no held call the second button offers talk first.
		assertEquals("Talk first", text(R.id.second_accept_button));
		click(R.id.second_accept_button);
		assertEquals("222", nextCall());
		// Talk first held 333 before calling 222.
		assertTrue(app.getCallController().hasBackgroundCalls());
	}

	@Test
	public void conferenceAddsNumberWithoutHolding() {
		start();
		app.getCallController().onNumberChosenNewVoiceCall(activity, "111");
		chooser.setRequestMode(new CallRequestMode(3, 2));
		chooser.setDialedNumber("222");
		// Request type 3 relabels the first button and hides the second.
		assertEquals("Add to conference", text(R.id.first_accept_button));
		assertEquals(View.GONE, view(R.id.second_accept_button).getVisibility());
		click(R.id.first_accept_button);
		assertEquals("222", nextCall());
		// The conference added 222 without holding 111.
		assertFalse(app.getCallController().hasBackgroundCalls());
	}

	@Test
	public void acceptWithoutSelectionToastsAndCancelGoesBack() {
		start();
		click(R.id.first_accept_button);
		// With nothing selected, accept only toasts the selection prompt.
		assertEquals("Select a number to call", ShadowToast.getTextOfLatestToast());
		assertNull(nextCall());
		click(R.id.cancel_button);
		assertTrue(chooser.isHidden());
		// Cancel hides the chooser and MainActivity shows its action bar again.
		assertTrue(activity.getActionBar().isShowing());
	}

	@Test
	public void withoutTelephonyTheChooserIsHidden() {
		setFeature(PackageManager.FEATURE_TELEPHONY, false);
		start();
		// Colour 0 is fully transparent.
		assertEquals(0, ((ColorDrawable) chooser.getView().getBackground()).getColor());
		for (int id : new int[] {R.id.title_mode, R.id.selection_text, R.id.contact_card, R.id.first_accept_button, R.id.cancel_button}) {
			assertEquals(View.GONE, view(id).getVisibility());
		}
	}

	@Test
	public void liveUpdatesRedrawTheShownContactOnly() {
		start();
		// The store gets contact 1 with work 101, while the chooser is shown a copy with work 100
		// and a second JID.
		app.getPresenceManager().onContactReceived(contact("1", "user", "101", "", "", "", "ann@x"));
		chooser.setXmppContact(contact("1", "user", "100", "", "", "", "ann@x", "ann@y"));
		// No presence for ann@x yet, so the offline fallback shows.
		assertEquals("Offline", text(R.id.status_text));
		// Only the first JID and the shown contact's id count.
		app.getPresenceManager().onPresenceReceived(new PresenceInfo("ann@y", true, "Away"));
		app.getPresenceManager().onContactReceived(contact("2", "user", "900", "", "", ""));
		// Idling lets any redraw posted to the main thread run first.
		shadowOf(Looper.getMainLooper()).idle();
		// Neither ann@y's presence nor contact 2 changed the card.
		assertEquals("Offline", text(R.id.status_text));
		assertEquals("100", number(R.id.work_phone_layout));
		// The contact is read again from the store.
		app.getPresenceManager().onPresenceReceived(new PresenceInfo("ann@x", true, "In a meeting"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("In a meeting", text(R.id.status_text));
		// The redraw took contact 1 from the store, so 101 replaces the 100 it was given.
		assertEquals("101", number(R.id.work_phone_layout));
		app.getPresenceManager().onContactReceived(contact("1", "user", "102", "", "", "", "ann@x"));
		shadowOf(Looper.getMainLooper()).idle();
		// An update for the shown id redraws with 102.
		assertEquals("102", number(R.id.work_phone_layout));
	}

	@Test
	public void directDialingCallsOrToasts() {
		start();
		// The static dial helpers need only an activity; an empty number toasts and starts
		// nothing.
		ContactChooserFragment.dialNumber(activity, "");
		assertEquals("Enter a number first", ShadowToast.getTextOfLatestToast());
		assertNull(nextCall());
		ContactChooserFragment.dialNumber(activity, "500");
		assertEquals("500", nextCall());
		ContactChooserFragment.dialCallLogEntry(activity, new CallLogEntry("Cy", "600"));
		assertEquals("600", nextCall());
		// An empty address book number toasts, and a null extension is accepted.
		ContactChooserFragment.dialAddressBookContact(activity, new AddressBookContact("Di", "", null));
		assertEquals("There is no number to call", ShadowToast.getTextOfLatestToast());
		ContactChooserFragment.dialAddressBookContact(activity, new AddressBookContact("Di", "700", null));
		assertEquals("700", nextCall());
	}

	@Test
	public void dialXmppContactByNumberCount() {
		start();
		// A contact with no numbers at all toasts.
		ContactChooserFragment.dialXmppContact(activity, contact("1", "user", "", "", "", ""));
		assertEquals("This contact has no phone number", ShadowToast.getTextOfLatestToast());
		// A single number is called at once.
		ContactChooserFragment.dialXmppContact(activity, contact("2", "user", "", "", "201", ""));
		assertEquals("201", nextCall());
		// A plain XmppContact is called by its one number.
		ContactChooserFragment.dialXmppContact(activity, new XmppContact("Ed", "301"));
		assertEquals("301", nextCall());
		// Two numbers open a chooser dialog instead of calling.
		ContactChooserFragment.dialXmppContact(activity, contact("3", "user", "401", "", "", "402"));
		assertNull(nextCall());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ContactChooserFragment.dismissNumberChooser();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ContactChooserFragment.dialXmppContact(activity, contact("3", "user", "401", "", "", "402"));
		// Content given through setView sits under the AlertDialog's android.R.id.custom
		// container, whose first child here is the number list.
		final ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		// Rows follow getPhoneNumbers order, work 401 then home 402, so position 1 calls 402.
		list.performItemClick(null, 1, 1);
		assertEquals("402", nextCall());
		// Choosing a row also closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hidingAndShowingTellsMainActivity() {
		start();
		// Hiding the fragment directly, not through cancel, also shows the action bar.
		activity.getFragmentManager().beginTransaction().hide(chooser).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getActionBar().isShowing());
		activity.getFragmentManager().beginTransaction().show(chooser).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.getActionBar().isShowing());
	}

	@Test
	public void refreshActivityPreparesItsMenuAgain() {
		// A MainActivity subclass that counts menu preparations.
		final RefreshCountingActivity activity = Robolectric.buildActivity(RefreshCountingActivity.class).setup().get();
		chooser = (ContactChooserFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		final int prepared = activity.prepared;
		chooser.refreshActivity();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one more onPrepareOptionsMenu call once the looper idles.
		assertEquals(prepared + 1, activity.prepared);
	}

	@Test
	public void transferButtonsFollowCapabilitiesAndBackgroundCalls() {
		start();
		chooser.setDialedNumber("222");
		// Both options on: Transfer and Talk first; only one on: that one alone; both off: the
		// same as both on.
		assertTransferButtons(2, true, true, "Transfer", "Talk first");
		assertTransferButtons(2, true, false, "Talk first", null);
		assertTransferButtons(2, false, true, "Transfer", null);
		assertTransferButtons(2, false, false, "Transfer", "Talk first");
		app.getCallController().onNumberChosenNewVoiceCall(activity, "111");
		app.getCallController().onNumberChosenNewVoiceCall(activity, "112");
		// Placing 112 held 111, so with a held call talk first is no longer offered.
		assertTransferButtons(2, true, true, "Transfer", null);
		// Call type 1 sees the held call too.
		assertTransferButtons(1, true, true, "Transfer", null);
		// Other call types count no background calls.
		assertTransferButtons(4, true, true, "Transfer", "Talk first");
	}

	private void assertTransferButtons(int callType, boolean talkFirst, boolean direct, String first, String second) {
		// commit writes synchronously, so setRequestMode after it sees both new values.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CallCapabilities.TRANSFER_TALK_FIRST, talkFirst)
				.putBoolean(CallCapabilities.TRANSFER_DIRECT, direct).commit();
		chooser.setRequestMode(new CallRequestMode(2, callType));
		assertEquals(first, text(R.id.first_accept_button));
		// A null second label means the second button must be gone.
		assertEquals(second == null ? View.GONE : View.VISIBLE, view(R.id.second_accept_button).getVisibility());
		if (second != null) {
			assertEquals(second, text(R.id.second_accept_button));
		}
	}

	@Test
	public void savedNumberIsRestoredHomeExtensionMobileElseWork() {
		start();
		// Saved 4, 2 and 3 check home, extension and mobile; 9 matches no number and null saves
		// none, so both fall back to work.
		final int[] rows = {R.id.home_phone_layout, R.id.ext_phone_layout, R.id.mobile_phone_layout, R.id.work_phone_layout, R.id.work_phone_layout};
		final String[] saved = {"4", "2", "3", "9", null};
		for (int i = 0; i < rows.length; i++) {
			// A fresh contact each round, with numbers 1 to 4 in work, extension, mobile, home
			// order.
			final ExtendedContact contact = contact("1", "user", "1", "2", "3", "4");
			contact.setSelectedNumber(saved[i]);
			chooser.setXmppContact(contact);
			for (int row : new int[] {R.id.home_phone_layout, R.id.ext_phone_layout, R.id.mobile_phone_layout, R.id.work_phone_layout}) {
				// Exactly one row is checked each round.
				assertEquals(row == rows[i] ? View.VISIBLE : View.GONE, rowView(row, R.id.check_image_view).getVisibility());
			}
		}
	}

	@Test
	public void rowsShowOnlyTheNumbersASourceHas() {
		start();
		// Only mobile 3 exists, so only its row shows.
		chooser.setXmppContact(contact("1", "user", "", "", "3", null));
		assertRows(View.GONE, View.GONE, View.VISIBLE, View.GONE);
		chooser.setXmppContact(contact("1", "conference", "1", "2", "3", "4"));
		// Type conference hides every phone row yet keeps the card.
		assertRows(View.GONE, View.GONE, View.GONE, View.GONE);
		assertEquals(View.VISIBLE, view(R.id.contact_card).getVisibility());
		// An empty extension hides that row, and address book contacts have no mobile or home.
		chooser.setAddressBookContact(new AddressBookContact("Bo", "300", ""));
		assertRows(View.VISIBLE, View.GONE, View.GONE, View.GONE);
	}

	private void assertRows(int work, int ext, int mobile, int home) {
		assertEquals(work, view(R.id.work_phone_layout).getVisibility());
		assertEquals(ext, view(R.id.ext_phone_layout).getVisibility());
		assertEquals(mobile, view(R.id.mobile_phone_layout).getVisibility());
		assertEquals(home, view(R.id.home_phone_layout).getVisibility());
	}

	public static class RefreshCountingActivity extends MainActivity {
		/**
		 * Incremented on each onPrepareOptionsMenu call.
		 */
		int prepared;

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			prepared++;
			return super.onPrepareOptionsMenu(menu);
		}
	}
}
