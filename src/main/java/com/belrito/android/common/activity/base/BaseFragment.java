/*
 * Base for fragments with a header view and a refresh hook; runOnUiThread posts through the host
 * activity, so the fragment must be attached.
 */
package com.belrito.android.common.activity.base;

import android.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	protected abstract View getHeaderView();

	public abstract void refreshActivity();

	protected final void runOnUiThread(Runnable runnable) {
		getActivity().runOnUiThread(runnable);
	}
}
