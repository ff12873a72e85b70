/*
 * Lets the user pick the phone number for an in-call action: a new voice or video call, a
 * transfer, or a conference. The source of the number is one of four kinds: an extended XMPP
 * contact, a call log entry, an address book contact or a typed number. Factories and setters
 * store that source and selectedNumber. onViewCreated binds the views and calls
 * updateActionButtons, which picks the title and accept listeners by request type and then calls
 * updateContactView. updateContactView draws the card, restores the checked row and enables the
 * buttons only while selectedNumber is non-empty. The accept listeners leave the chooser with
 * onBackPressed and hand selectedNumber to the call controller. Presence and contact callbacks
 * redraw the card on the UI thread. The static dial helpers place calls directly, using one shared
 * dialog when a contact has several numbers.
 */
package com.belrito.android.common.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrito.android.common.activity.ChooserDialog;
import com.belrito.android.common.activity.MainActivity;
import com.belrito.android.common.activity.NumberItem;
import com.belrito.android.common.activity.NumberListAdapter;
import com.belrito.android.common.activity.base.BaseFragment;
import com.belrito.android.common.calls.controller.ICallRequestMode;
import com.belrito.android.common.calls.history.CallHistoryManager;
import com.belrito.android.common.config.CallCapabilities;
import com.belrito.android.common.image.avatar.AvatarLoader;
import com.belrito.android.common.listeners.ContactEventListener;
import com.belrito.android.presence.PresenceFactory;
import com.belrito.android.presence.PresenceInfo;
import com.belrito.android.text.StringUtils;
import com.belrito.android.util.LogUtils;
import com.belrito.android.util.Toaster;
import com.belrito.android.xsilibrary.core.CallLogEntry;
import com.belrito.android.xsilibrary.directory.AddressBookContact;
import com.belrito.xmpp.android.contacts.model.XmppContact;
import com.belrito.xmpp.android.extended.ContactNumber;
import com.belrito.xmpp.android.extended.ExtendedContact;
import com.movial.android.common.ui.ContactDisplay;
import com.movial.android.common.ui.DrawableUtils;

import java.util.ArrayList;

import nl.vodafone.onesync.R;

import org.belrito.common.application.ClientCommonApplication;

public class ContactChooserFragment extends BaseFragment implements ContactEventListener {

	private static final String logTag = LogUtils.getTag(ContactChooserFragment.class);
	/**
	 * Captured once at construction; it supplies the call controller, the presence manager and the
	 * call capabilities used below.
	 */
	private ClientCommonApplication app = ClientCommonApplication.getInstance();
	/**
	 * Read without a null check by updateActionButtons whenever calling is available, so every
	 * factory sets it before the view is created.
	 */
	private ICallRequestMode requestMode;
	/**
	 * Of the four sources below, updateContactView gives dialedNumber priority, then
	 * extendedContact, addressBookContact and callLogEntry. The setters clear all four first, so
	 * after a setter only one is set.
	 */
	private ExtendedContact extendedContact;
	private CallLogEntry callLogEntry;
	private AddressBookContact addressBookContact;
	private String dialedNumber;

	/**
	 * The number every accept listener passes on; an empty value disables both accept buttons and
	 * makes the listeners show a hint instead.
	 */
	private String selectedNumber;

	private TextView titleText;
	private TextView selectionText;
	private LinearLayout defaultView;
	private TextView dialedNumberText;
	private ScrollView contactCard;
	private TextView firstAcceptButton;
	private TextView secondAcceptButton;
	private TextView cancelButton;

    private View confLayout;
    private View workLayout;
    private View homeLayout;
    private View mobileLayout;
    private View extLayout;
    private View phoneLayout;
    private ImageView avatarView;
	private TextView nameText;
	private TextView statusText;
	private TextView locationText;
	private TextView workNumberText;
	private TextView homeNumberText;
	private TextView extNumberText;
	private TextView mobileNumberText;
	private TextView phoneNumberText;
	private View workCheck;
	private View homeCheck;
	private View mobileCheck;
    private View extCheck;
    /**
     * Rebuilt from the current source on each card redraw; the select methods read their numbers
     * from it, so they depend on a prior updateContactView.
     */
    private ContactViewModel contactViewModel;
	/**
	 * Static, so it is shared by every instance and by the static dial helpers;
	 * dismissNumberChooser closes the previous dialog before a new one is stored.
	 */
	private static ChooserDialog numberChooser;

	/**
	 * Each accept listener follows the same order: hint when nothing is selected, otherwise pop
	 * the chooser first and then pass the current activity and number to the controller.
	 */
	private OnClickListener conferenceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(selectedNumber)) {
				Toast.makeText(getActivity(), R.string.selection_text, Toast.LENGTH_SHORT).show();
			} else {
				getActivity().onBackPressed();
				app.getCallController().onNumberChosenConference(getActivity(), selectedNumber);
			}
		}
	};


	private OnClickListener transferFirstClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(selectedNumber)) {
				Toaster.show(getActivity(), getString(R.string.selection_text));
			} else {
				getActivity().onBackPressed();
				app.getCallController().onNumberChosenTransferTalkFirst(getActivity(), selectedNumber);
			}
		}
	};

	private OnClickListener transferClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(selectedNumber)) {
				Toaster.show(getActivity(), getString(R.string.selection_text));
			} else {
				getActivity().onBackPressed();
				app.getCallController().onNumberChosenTransferDirect(getActivity(), selectedNumber);
			}
		}
	};

	private OnClickListener newVoiceCallClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(selectedNumber)) {
				Toast.makeText(getActivity(), R.string.selection_text, Toast.LENGTH_SHORT).show();
			} else {
				getActivity().onBackPressed();
				app.getCallController().onNumberChosenNewVoiceCall(getActivity(), selectedNumber);
			}
		}
	};

	private OnClickListener newVideoCallClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(selectedNumber)) {
				Toast.makeText(getActivity(), R.string.selection_text, Toast.LENGTH_SHORT).show();
			} else {
				getActivity().onBackPressed();
				app.getCallController().onNumberChosenNewVideoCall(getActivity(), selectedNumber);
			}
		}
	};

	/**
	 * Leaves the chooser without a call; selection state is kept on the fragment.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().onBackPressed();
		}
	};

	/**
	 * With no source set, updateContactView shows the selection prompt and the accept buttons stay
	 * disabled.
	 */
	public static ContactChooserFragment newInstance(ICallRequestMode requestMode) {
		final ContactChooserFragment contactChooserFragment = new ContactChooserFragment();
		contactChooserFragment.requestMode = requestMode;
		return contactChooserFragment;
	}

	/**
	 * Only ExtendedContact instances are kept, so other XmppContact types leave the fragment
	 * without a source. selectedNumber is filled later, when updateContactView checks a row.
	 */
	public static ContactChooserFragment newInstance(ICallRequestMode requestMode, XmppContact xmppContact) {
		final ContactChooserFragment contactChooserFragment = new ContactChooserFragment();
		contactChooserFragment.requestMode = requestMode;
		if (xmppContact instanceof ExtendedContact) {
			contactChooserFragment.extendedContact = (ExtendedContact) xmppContact;
		}
		return contactChooserFragment;
	}

	/**
	 * Like the setters, the call log and dialed number factories select their number. The address
	 * book factory leaves selectedNumber unset, so its buttons stay disabled until a row is tapped.
	 */
	public static ContactChooserFragment newInstance(ICallRequestMode requestMode, CallLogEntry callLogEntry) {
		final ContactChooserFragment contactChooserFragment = new ContactChooserFragment();
		contactChooserFragment.requestMode = requestMode;
		contactChooserFragment.selectedNumber = callLogEntry.getNumber();
		contactChooserFragment.callLogEntry = callLogEntry;
		return contactChooserFragment;
	}

	public static ContactChooserFragment newInstance(ICallRequestMode requestMode, AddressBookContact addressBookContact) {
		final ContactChooserFragment contactChooserFragment = new ContactChooserFragment();
		contactChooserFragment.requestMode = requestMode;
		contactChooserFragment.addressBookContact = addressBookContact;
		return contactChooserFragment;
	}

	/**
	 * The typed number is both selected and shown, so its buttons are enabled as soon as the view
	 * is drawn.
	 */
	public static ContactChooserFragment newInstance(ICallRequestMode requestMode, String dialedNumber) {
		final ContactChooserFragment contactChooserFragment = new ContactChooserFragment();
		contactChooserFragment.requestMode = requestMode;
		contactChooserFragment.selectedNumber = dialedNumber;
		contactChooserFragment.dialedNumber = dialedNumber;
		return contactChooserFragment;
	}

	@Override
	protected final View getHeaderView() {
		return null;
	}

	/**
	 * resetSelection also drops the current source and number, so switching mode returns to the
	 * empty prompt. It touches views, so it must run after onViewCreated.
	 */
	public final void setRequestMode(ICallRequestMode requestMode) {
		this.requestMode = requestMode;
		resetSelection();
		updateActionButtons();
	}

	/**
	 * The default number is stored, but updateContactView then checks a row from the saved or work
	 * number and overwrites selectedNumber. A non-extended contact leaves everything cleared.
	 */
	public final void setXmppContact(XmppContact xmppContact) {
		resetSelection();
		if (xmppContact instanceof ExtendedContact) {
			extendedContact = (ExtendedContact) xmppContact;
			selectedNumber = extendedContact.getDefaultNumber();
		}
		updateContactView();
	}

	/**
	 * Reset comes before the new source is stored, so a leftover source cannot take priority in
	 * updateContactView. Like the other setters, it redraws views and needs onViewCreated to have
	 * run.
	 */
	public final void setCallLogEntry(CallLogEntry callLogEntry) {
		resetSelection();
		selectedNumber = callLogEntry.getNumber();
		this.callLogEntry = callLogEntry;
		updateContactView();
	}

	public final void setAddressBookContact(AddressBookContact addressBookContact) {
		resetSelection();
		selectedNumber = addressBookContact.getNumber();
		this.addressBookContact = addressBookContact;
		updateContactView();
	}

	public final void setDialedNumber(String dialedNumber) {
		resetSelection();
		this.selectedNumber = dialedNumber;
		this.dialedNumber = dialedNumber;
		updateContactView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.incall_contact_chooser_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleText = view.findViewById(R.id.title_mode);
		selectionText = view.findViewById(R.id.selection_text);
		defaultView = view.findViewById(R.id.default_view);
		contactCard = view.findViewById(R.id.contact_card);
		dialedNumberText = view.findViewById(R.id.dialed_number);
		firstAcceptButton = view.findViewById(R.id.first_accept_button);
		secondAcceptButton = view.findViewById(R.id.second_accept_button);
		cancelButton = view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(cancelClickListener);

		avatarView = view.findViewById(R.id.avatar);
		nameText = view.findViewById(R.id.name_view);
		statusText = view.findViewById(R.id.status_text);
		locationText = view.findViewById(R.id.location_text);
		// Parts of the shared contact-card layout that this chooser does not use are hidden once
		// here.
		View buddyTriangle = view.findViewById(R.id.buddy_triangle);
		buddyTriangle.setVisibility(View.GONE);
		View ownMessage = view.findViewById(R.id.own_message);
		ownMessage.setVisibility(View.GONE);
        confLayout = view.findViewById(R.id.conf_layout);
        confLayout.setVisibility(View.GONE);
		workLayout = view.findViewById(R.id.work_phone_layout);
		// All four selectable rows share one listener, which tells them apart by view identity.
		workLayout.setOnClickListener(phoneRowClickListener);
		homeLayout = view.findViewById(R.id.home_phone_layout);
		homeLayout.setOnClickListener(phoneRowClickListener);
		mobileLayout = view.findViewById(R.id.mobile_phone_layout);
		mobileLayout.setOnClickListener(phoneRowClickListener);
        extLayout = view.findViewById(R.id.ext_phone_layout);
        extLayout.setOnClickListener(phoneRowClickListener);
        // The generic phone row gets no click listener; it only displays the call log number,
        // which is already selected.
        phoneLayout = view.findViewById(R.id.phone_layout);
		// Labels and button visibility are set once per row, because updateContactView only
		// changes row visibility and number text.
		setPhoneLabel(workLayout, R.string.work_phone);
		setPhoneLabel(homeLayout, R.string.personal_phone);
		setPhoneLabel(mobileLayout, R.string.mobile_phone);
        setPhoneLabel(extLayout, R.string.work_extension);
        setPhoneLabel(phoneLayout, R.string.phone);

        // Each row reuses one layout whose check and number views share ids, so the lookups must
        // be scoped to the row and not to the fragment root.
        workCheck = workLayout.findViewById(R.id.check_image_view);
		homeCheck = homeLayout.findViewById(R.id.check_image_view);
		mobileCheck = mobileLayout.findViewById(R.id.check_image_view);
        extCheck = extLayout.findViewById(R.id.check_image_view);

        workNumberText = workLayout.findViewById(R.id.phone_number_text);
		homeNumberText = homeLayout.findViewById(R.id.phone_number_text);
		mobileNumberText = mobileLayout.findViewById(R.id.phone_number_text);
        extNumberText = extLayout.findViewById(R.id.phone_number_text);
        phoneNumberText = phoneLayout.findViewById(R.id.phone_number_text);

		// Paired with removeListener in onDestroy; it drives onPresenceChanged and
		// onContactChanged below.
		app.getPresenceManager().addListener(this);
		// Sets the title and buttons and draws the card for whatever source the factory or a
		// setter stored.
		updateActionButtons();
		// Paired with onHiddenChanged so MainActivity hears each show and hide; other host
		// activities are not notified.
		if (getActivity() instanceof MainActivity ) {
			((MainActivity)getActivity()).onContactChooserShown();
		}
	}

	/**
	 * The row's call buttons are hidden, so a tap on the row only changes the selection.
	 */
	private static void setPhoneLabel(View phoneLayout, int textResId) {
		TextView phoneNumberLabel = phoneLayout.findViewById(R.id.phone_number_label);
		phoneNumberLabel.setText(textResId);
		phoneLayout.findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
		phoneLayout.findViewById(R.id.voice_call_button).setVisibility(View.GONE);
		phoneLayout.findViewById(R.id.video_call_button).setVisibility(View.GONE);
	}
	/**
	 * Callers run this before a select method, so at most one check mark is visible afterwards.
	 */
	private void hideCheckImages() {
		workCheck.setVisibility(View.GONE);
		homeCheck.setVisibility(View.GONE);
		mobileCheck.setVisibility(View.GONE);
        extCheck.setVisibility(View.GONE);
    }

	OnClickListener phoneRowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideCheckImages();
			// A tap on the work row stores the work number even when it is empty, for example an
			// address book contact without one; the redraw below then keeps the buttons disabled.
			if (v.equals(workLayout)) {
                selectWorkNumber();
            } else if (v.equals(homeLayout)) {
                selectHomeNumber();
            } else if (v.equals(mobileLayout)) {
                selectMobileNumber();
            } else if (v.equals(extLayout)){
                selectExtNumber();
            }
			// The card is redrawn after the tap, so the accept buttons follow the new selection.
			if (StringUtils.isEmpty(selectedNumber) || extendedContact == null) {
				updateContactView();
				return;
			}
			// The choice is stored on the contact as well, so that this and any later
			// updateContactView, such as one triggered by a presence or contact change, keeps the
			// same row checked.
			extendedContact.setSelectedNumber(selectedNumber);
			updateContactView();
		}
	};

	/**
	 * Calls a contact without showing the fragment. An extended contact with no numbers leaves
	 * selectedNumber null and ends in the no-number toast. With one number it calls directly. With
	 * two or more it opens a list dialog and returns. A non-extended contact uses its own number
	 * and name.
	 */
	public static void dialXmppContact(final Activity activity, XmppContact contact) {
		String selectedNumber = null;
		final String contactName;
		if (contact instanceof ExtendedContact) {
			ExtendedContact extendedContact = (ExtendedContact) contact;
			ArrayList<ContactNumber> phoneNumbers = extendedContact.getPhoneNumbers();
			contactName = ContactDisplay.getDisplayName(extendedContact);
			// Example: numbers [A] calls A at once; numbers [A, B] builds a two-item list, and
			// tapping B calls B with the contact's display name.
			if (phoneNumbers.size() == 1) {
				selectedNumber = phoneNumbers.get(0).getNumber();
            } else 	if (phoneNumbers.size() > 1) {
				ArrayList<NumberItem> items = new ArrayList<NumberItem>();
				for (ContactNumber contactNumber : phoneNumbers) {
					items.add(new NumberItem(contactNumber.getNumber()));
				}
				final NumberListAdapter adapter = new NumberListAdapter(activity, items);

				ListView listView = new ListView(activity);
				listView.setDivider(ContextCompat.getDrawable(activity,R.color.Separators));
				listView.setDividerHeight(1);
				listView.setCacheColorHint(ContextCompat.getColor(activity,R.color.ContentBackground));
				listView.setAdapter(adapter);

				ChooserDialog.ChooserDialogBuilder chooserDialogBuilder = new ChooserDialog.ChooserDialogBuilder(activity);
				chooserDialogBuilder
						.setTitle(contactName)
						.setContentView(listView)
						.setCancelable(true)
						.hideButtons();
				// The old dialog is closed before the static field is replaced, so it is not left
				// open with nothing referring to it.
				dismissNumberChooser();
				numberChooser = chooserDialogBuilder.create();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
						final NumberItem item = adapter.getItem(position);
						// The dialog closes on any tap; an item with an empty number then places
						// no call.
						dismissNumberChooser();
						if (!StringUtils.isEmpty(item.getNumber())){
							placeCall(item.getNumber(), activity, contactName);
						}
					}
				});
				numberChooser.show();
				// Returning here keeps the method from reaching the no-number toast while the
				// dialog is open.
				return;
			}
		} else {
			selectedNumber = contact.getNumber();
			contactName = contact.getName();
		}
		if (TextUtils.isEmpty(selectedNumber)) {
			Toaster.show(activity, activity.getString(R.string.nophonenumber));
		} else {
			placeCall(selectedNumber, activity, contactName);
		}
	}

	/**
	 * Uses the caller name derived from the log entry as the display name for the call.
	 */
	public static void dialCallLogEntry(Activity activity, CallLogEntry callLogInfo) {
		final String dialedNumber = callLogInfo.getNumber();
		if (TextUtils.isEmpty(dialedNumber)) {
			Toaster.show(activity, activity.getString(R.string.call_log_has_no_number));
		} else {
			placeCall(dialedNumber, activity, ContactDisplay.getCallerName(callLogInfo));
		}
	}

	/**
	 * Shares the call log's no-number message.
	 */
	public static void dialAddressBookContact(Activity activity, AddressBookContact contactInfo) {
		final String dialedNumber = contactInfo.getNumber();
		if (TextUtils.isEmpty(dialedNumber)) {
			Toaster.show(activity, activity.getString(R.string.call_log_has_no_number));
		} else {
			placeCall(dialedNumber, activity, ContactDisplay.getDisplayName(contactInfo));
		}
	}

	/**
	 * The typed number doubles as the display name.
	 */
	public static void dialNumber(Activity activity, String number) {
		if (TextUtils.isEmpty(number)) {
			Toaster.show(activity, activity.getString(R.string.numberremind));
		} else {
			placeCall(number, activity, number);
		}
	}

	/**
	 * Can be called repeatedly; it clears the field so the next call does nothing.
	 */
	public static void dismissNumberChooser() {
		if (numberChooser != null) {
			numberChooser.dismiss();
			numberChooser = null;
		}
	}

	/**
	 * onBackPressed runs first to leave the chooser, and the controller is then given the number
	 * with the name to display.
	 */
	static void placeCall(String number, Activity activity, String name) {
		activity.onBackPressed();
		ClientCommonApplication.getInstance().getCallController().onNumberChosen(activity, number, name);
	}

	@Override
	public final void refreshActivity() {
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Activity activity = getActivity();
		if (activity == null || !(activity instanceof MainActivity)) {
			return;
		}
		if (hidden) {
			((MainActivity) activity).onContactChooserHidden();
		} else {
			((MainActivity) activity).onContactChooserShown();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super so no presence callback arrives during teardown.
		app.getPresenceManager().removeListener(this);
		super.onDestroy();
	}

	/**
	 * By its title strings, request type 1 is a new call, 2 a transfer and 3 a conference. The
	 * second button is shown for a video call only when video is enabled. When calling is
	 * unavailable, the whole chooser is hidden instead.
	 */
	private void updateActionButtons() {
		if (ClientCommonApplication.getInstance().isCallingAvailable()) {
			int titleResId = -1;
			switch (requestMode.getRequestType()) {
			case 1:
				titleResId = R.string.new_call;
				firstAcceptButton.setText(R.string.contextmenu_voicecall);
				firstAcceptButton.setOnClickListener(newVoiceCallClickListener);
				if (ClientCommonApplication.getInstance().getCallController().isVideoEnabled()) {
					secondAcceptButton.setText(R.string.contextmenu_videocall);
					secondAcceptButton.setVisibility(View.VISIBLE);
					secondAcceptButton.setOnClickListener(newVideoCallClickListener);
				} else {
					secondAcceptButton.setVisibility(View.GONE);
				}
				break;
			case 2:
				titleResId = R.string.transfer_mode;
				boolean hasBackgroundCalls = false;
				// Call type 2 checks the controller's background calls, and type 1 checks its
				// background XSI calls; any other type counts as having none.
				if (requestMode.getCallType() == 2) {
					hasBackgroundCalls = app.getCallController().hasBackgroundCalls();
				} else if (requestMode.getCallType() == 1 ){
					hasBackgroundCalls = app.getCallController().hasBackgroundXsiCalls();
				}

				CallCapabilities callCapabilities = app.getCallCapabilities();
				boolean isTransferFirst = callCapabilities.isTransferTalkFirstEnabled();
				boolean isTransferDirect = callCapabilities.isTransferDirectEnabled();
				// && binds tighter than ||. Direct only gives one transfer button. Both enabled
				// gives one transfer button with background calls, else both buttons. Talk-first
				// only without background calls gives one talk-first button. Neither enabled goes
				// to the final branch and shows both buttons.
				if (hasBackgroundCalls && isTransferDirect || isTransferDirect && !isTransferFirst) {
					firstAcceptButton.setText(R.string.transfer);
					firstAcceptButton.setOnClickListener(transferClickListener);
					secondAcceptButton.setVisibility(View.GONE);
				} else if (!isTransferDirect && isTransferFirst) {
					// With talk-first only and background calls present, no branch changes the
					// buttons, so they keep their earlier text and listeners.
					if (!hasBackgroundCalls) {
						firstAcceptButton.setText(R.string.transfer_call_first);
						firstAcceptButton.setOnClickListener(transferFirstClickListener);
						secondAcceptButton.setVisibility(View.GONE);
					}
				} else {
					firstAcceptButton.setText(R.string.transfer);
					firstAcceptButton.setOnClickListener(transferClickListener);
					secondAcceptButton.setVisibility(View.VISIBLE);
					secondAcceptButton.setText(R.string.transfer_call_first);
					secondAcceptButton.setOnClickListener(transferFirstClickListener);
				}
				break;
			case 3:
				titleResId = R.string.conference_mode;
				firstAcceptButton.setText(R.string.btn_call_add_to_conference);
				firstAcceptButton.setOnClickListener(conferenceClickListener);
				secondAcceptButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			titleText.setText(titleResId);
			// Also refreshes the enabled state of the buttons configured above.
			updateContactView();
		} else {
			// getView is used, so this path needs the view to exist, as it does when called from
			// onViewCreated.
			getView().setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
			titleText.setVisibility(View.GONE);
			selectionText.setVisibility(View.GONE);
			defaultView.setVisibility(View.GONE);
			dialedNumberText.setVisibility(View.GONE);
			contactCard.setVisibility(View.GONE);
			firstAcceptButton.setVisibility(View.GONE);
			secondAcceptButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks one of three states: the typed number, the empty prompt when no source is set, or the
	 * contact card. It then enables both accept buttons only when selectedNumber is non-empty,
	 * whichever state was drawn.
	 */
	private void updateContactView() {
		if (!TextUtils.isEmpty(dialedNumber)) {
			selectionText.setText(R.string.dial_number);
			dialedNumberText.setVisibility(View.VISIBLE);
			dialedNumberText.setText(dialedNumber);
			contactCard.setVisibility(View.GONE);
			defaultView.setVisibility(View.GONE);
		} else if (extendedContact == null && addressBookContact== null && callLogEntry == null) {
			selectionText.setText(R.string.selection_text);
			dialedNumberText.setVisibility(View.GONE);
			contactCard.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		} else {
			selectionText.setText(R.string.selection_number);
			contactCard.setVisibility(View.VISIBLE);
			dialedNumberText.setVisibility(View.GONE);
			defaultView.setVisibility(View.GONE);

			// Every optional row starts hidden, so rows shown for a previous source cannot linger;
			// each branch below reveals only its own.
			statusText.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
			mobileLayout.setVisibility(View.GONE);
			homeLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			workLayout.setVisibility(View.GONE);
			extLayout.setVisibility(View.GONE);
			confLayout.setVisibility(View.GONE);

			if (extendedContact != null) {
			    // A fresh model each time means a contact refetched by a presence or contact
			    // callback is shown with current data.
			    contactViewModel = new ContactViewModel(extendedContact);
				if (extendedContact != null) {
					final ExtendedContact contact = extendedContact;
					PresenceInfo presence = null;
					// Presence is looked up by the first JID only, and a default is built when the
					// manager has none. A contact without JIDs gets no presence, so its status
					// stays hidden.
					if (!contact.getJids().isEmpty()) {
						String jid = contact.getJids().get(0);
						presence = ClientCommonApplication.getInstance().getPresenceManager().getPresence(jid);
						if (presence == null) {
							presence = PresenceFactory.createPresence(contact);
						}
					}
					if (presence != null && (presence.isOnline() || presence.hasStatusMessage())) {
						statusText.setVisibility(View.VISIBLE);
					}

					// Conference contacts show no phone rows
					boolean isConference = "conference".equals(contact.getType());

					// The number getters are dereferenced without null checks, so an extended
					// contact must return non-null strings for them.
					if (!isConference && !contact.getWorkNumber().isEmpty()) {
						workLayout.setVisibility(View.VISIBLE);
					}
					if (!isConference && !contact.getExtensionNumber().isEmpty()) {
						extLayout.setVisibility(View.VISIBLE);
					}

					if (!isConference && !contact.getMobileNumber().isEmpty()) {
						mobileLayout.setVisibility(View.VISIBLE);
					}
					if (!isConference && !contact.getHomeNumber().isEmpty()) {
						homeLayout.setVisibility(View.VISIBLE);
					}
				} else {
					statusText.setVisibility(View.VISIBLE);
				}

				nameText.setText(ContactDisplay.getDisplayName(contactViewModel));
				// The location drawable and text are only touched while the fragment is attached
				// to an activity.
				if (getActivity() != null && !isDetached()) {
					if (StringUtils.isEmpty(contactViewModel.getLocation())) {
						locationText.setCompoundDrawables(null, null, null, null);
						locationText.setText("");
						locationText.setVisibility(View.GONE);
					} else {
						locationText.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getTintedDrawable(R.drawable.profile_location, R.color.SecondaryText), null, null, null);
						locationText.setText(contactViewModel.getLocation());
						locationText.setVisibility(View.VISIBLE);
					}
				}
				// The tag holds the URL being loaded and is cleared when the placeholder is used,
				// so it always matches what the view shows.
				if (!contactViewModel.usesDefaultAvatar() && contactViewModel.getAvatarUrl() != null) {
					avatarView.setTag(contactViewModel.getAvatarUrl());
					ClientCommonApplication.getInstance().getImageLoader().loadAvatar(contactViewModel.getAvatarUrl(), avatarView, ContactDisplay.getAvatarPlaceholder(contactViewModel));
				} else {
					avatarView.setTag(null);
					AvatarLoader.setContactPlaceholder(avatarView, ContactDisplay.getAvatarPlaceholder(contactViewModel));
				}

				DrawableUtils.applyStatus(contactViewModel.getStatus(), statusText, 2, true);
				workNumberText.setText(contactViewModel.getWorkNumber());
				homeNumberText.setText(contactViewModel.getHomeNumber());
				extNumberText.setText(contactViewModel.getExtensionNumber());
				mobileNumberText.setText(contactViewModel.getMobileNumber());

				// Restores the row stored on the contact. Home, extension and mobile are compared
				// in that order; anything else, including the work number, checks the work row.
				// Example: a saved number equal to the mobile number checks mobile and sets
				// selectedNumber to it. If home and mobile were equal, home would win.
				hideCheckImages();
				String savedNumber = extendedContact.getSelectedNumber();
				if (!StringUtils.isEmpty(savedNumber)) {
					if (savedNumber.equals(contactViewModel.getHomeNumber())) {
						selectHomeNumber();
					} else if (savedNumber.equals(contactViewModel.getExtensionNumber())) {
						selectExtNumber();
					} else if (savedNumber.equals(contactViewModel.getMobileNumber())) {
						selectMobileNumber();
					} else {
						selectWorkNumber();
					}
				} else {
					selectWorkNumber();
				}
			} else if (addressBookContact != null) {
			    // The work row is always shown, even when empty, and no row is checked, so
			    // selectedNumber stays as the setter or factory left it until a row is tapped.
			    contactViewModel = new ContactViewModel(addressBookContact);
				workLayout.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(addressBookContact.getExtension())) {
					extLayout.setVisibility(View.VISIBLE);
				}

				nameText.setText(ContactDisplay.getDisplayName(contactViewModel));
				AvatarLoader.setDirectoryPlaceholder(avatarView, ContactDisplay.getAvatarPlaceholder(contactViewModel));
				workNumberText.setText(contactViewModel.getWorkNumber());
				extNumberText.setText(contactViewModel.getExtensionNumber());

			} else if (callLogEntry != null) {
			    // Call log entries show one read-only row whose number comes from the model's work
			    // number; getSource is cast back to the entry for the avatar.
			    contactViewModel = new ContactViewModel(callLogEntry);
				phoneLayout.setVisibility(View.VISIBLE);

				nameText.setText(ContactDisplay.getDisplayName(contactViewModel));
				CallHistoryManager.populateAvatar((CallLogEntry) contactViewModel.getSource(), avatarView);
				phoneNumberText.setText(contactViewModel.getWorkNumber());

				locationText.setCompoundDrawables(null, null, null, null);
				locationText.setText("");
				locationText.setVisibility(View.GONE);
			}
		}
		// Both buttons are toggled even when the second is hidden, so it is already in the right
		// state if a later mode shows it.
		if (TextUtils.isEmpty(selectedNumber)) {
			firstAcceptButton.setEnabled(false);
			firstAcceptButton.setAlpha(0.5f);
			secondAcceptButton.setEnabled(false);
			secondAcceptButton.setAlpha(0.5f);
		} else {
			firstAcceptButton.setEnabled(true);
			firstAcceptButton.setAlpha(1f);
			secondAcceptButton.setEnabled(true);
			secondAcceptButton.setAlpha(1f);
		}

	}

	/**
	 * Each select method shows its check and takes its number from contactViewModel, so callers
	 * hide the other checks first.
	 */
	private void selectExtNumber() {
		extCheck.setVisibility(View.VISIBLE);
		selectedNumber = contactViewModel.getExtensionNumber();
	}

	private void selectMobileNumber() {
		mobileCheck.setVisibility(View.VISIBLE);
		selectedNumber = contactViewModel.getMobileNumber();
	}

	private void selectHomeNumber() {
		homeCheck.setVisibility(View.VISIBLE);
		selectedNumber = contactViewModel.getHomeNumber();
	}

	private void selectWorkNumber() {
		workCheck.setVisibility(View.VISIBLE);
		selectedNumber = contactViewModel.getWorkNumber();
	}

	/**
	 * Clears to empty strings and nulls without touching any view; TextUtils.isEmpty treats an
	 * empty string like null, so later checks see no selection either way.
	 */
	private void resetSelection() {
		selectedNumber = "";
		dialedNumber = "";
		extendedContact = null;
		addressBookContact = null;
		callLogEntry = null;
	}

	@Override
	public final void onPresenceChanged(PresenceInfo presence) {
		if (extendedContact != null) {
			if (!extendedContact.getJids().isEmpty() && extendedContact.getJids().get(0).equals(presence.getJid())) {
				extendedContact = app.getPresenceManager().getContactStore().findContact(extendedContact.getId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateContactView();
					}
				});
			}
		}

	}

	@Override
	public final void onContactChanged(ExtendedContact contact) {
		if (extendedContact != null && extendedContact.equals(contact)) {
			extendedContact = contact;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateContactView();
				}
			});
		}

	}
}
