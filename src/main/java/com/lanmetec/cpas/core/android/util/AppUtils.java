/*
 * Reads an application bool resource by its name at run time.
 */
package com.lanmetec.cpas.core.android.util;

import android.content.Context;

/**
 * Helpers reading the application's resources
 */
public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * getBooleanValue
	 * 
	 * @param context
	 *            the application's context
	 * @param name
	 *            name of a bool resource of the application
	 * @return the resource's value, false when there is none of that name
	 */
	public static boolean getBooleanValue(final Context context, final String name) {
		final int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());

		// getIdentifier gives 0 for an unknown name, and the short circuit then returns false
		// without calling getBoolean, which throws for that id.
		return id != 0 && context.getResources().getBoolean(id);
	}
}
