/*
 * Shows NumberItems one per row in the platform's single-text layout, whose text is each item's
 * toString(), its number.
 */
package com.belrito.android.common.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class NumberListAdapter extends ArrayAdapter<NumberItem> {

	public NumberListAdapter(Context context, List<NumberItem> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
