/*
 * Holds one shared instance, created when the class loads, that reports the key lafmgr.
 */
package com.ibm.iseries.debug.manager;

public class LAFManager
{
	private static final LAFManager s_instance = new LAFManager();

	public static LAFManager instance()
	{
		return s_instance;
	}

	public String getKey()
	{
		return "lafmgr";
	}
}
