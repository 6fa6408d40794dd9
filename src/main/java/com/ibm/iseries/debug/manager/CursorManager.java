/*
 * Cursor manager that only reports its lookup key, cursormgr.
 */
package com.ibm.iseries.debug.manager;

public class CursorManager
{
	public String getKey()
	{
		return "cursormgr";
	}
}
