/*
 * Looks up localized text by key in the mri bundle; a missing key throws MissingResourceException.
 */
package com.ibm.iseries.debug.util;

import java.util.ResourceBundle;

public class MRI
{
	private static final ResourceBundle s_bundle = ResourceBundle.getBundle("com.ibm.iseries.debug.util.mri");

	public static String get(String key)
	{
		return s_bundle.getString(key);
	}
}
