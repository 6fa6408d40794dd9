/*
 * Program manager that only reports its lookup key, pgmmgr.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class PgmManager
{
	public PgmManager(AbstractDebugContext ctxt)
	{
	}

	public String getKey()
	{
		return "pgmmgr";
	}
}
