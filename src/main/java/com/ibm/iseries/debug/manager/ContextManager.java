/*
 * Context manager that only reports its lookup key, ctxtmgr.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class ContextManager
{
	public ContextManager(AbstractDebugContext ctxt)
	{
	}

	public String getKey()
	{
		return "ctxtmgr";
	}
}
