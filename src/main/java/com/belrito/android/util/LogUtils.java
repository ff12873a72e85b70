/*
 * Uses a class's simple name, without its package, as log tag.
 */
package com.belrito.android.util;

public final class LogUtils {

	public static String getTag(Class<?> type) {
		return type.getSimpleName();
	}
}
