/*
 * Variable manager that only reports its lookup key, varmgr.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class VariableManager
{
	public VariableManager(AbstractDebugContext ctxt)
	{
	}

	public String getKey()
	{
		return "varmgr";
	}
}
