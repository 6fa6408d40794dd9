/*
 * Opens a program given its library, name and type.
 */
package com.ibm.iseries.debug.util;

public interface DebugPgmEnv
{
	public void autoOpen(String library, String name, String type);
}
