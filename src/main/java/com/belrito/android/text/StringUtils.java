/*
 * Treats null and the empty string alike; spaces count as text.
 */
package com.belrito.android.text;

public final class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
