/*
 * Launcher activity that fills its content with a contact chooser and toggles the action bar
 * through onContactChooserShown and onContactChooserHidden.
 */
package com.belrito.android.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belrito.android.common.calls.controller.CallRequestMode;
import com.belrito.android.common.fragments.ContactChooserFragment;

public class MainActivity extends Activity {

	private ContactChooserFragment contactChooser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request type 1 and call type 2: a new call of any call type, as ICallRequestMode lists
		// them.
		contactChooser = ContactChooserFragment.newInstance(new CallRequestMode(1, 2));
		getFragmentManager().beginTransaction().add(android.R.id.content, contactChooser).commit();
	}

	@Override
	public void onBackPressed() {
		// Back closes the chooser first, then leaves as usual.
		if (contactChooser.isVisible()) {
			// Hiding keeps the fragment attached, so it can be shown again without being rebuilt.
			getFragmentManager().beginTransaction().hide(contactChooser).commit();
		} else {
			super.onBackPressed();
		}
	}

	// The chooser shows its own title.
	public void onContactChooserShown() {
		getActionBar().hide();
	}

	public void onContactChooserHidden() {
		getActionBar().show();
	}
}
