/*
 * Breakpoint manager that is identified by the key brkpmgr and keeps no state.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class BreakpointManager
{
	public BreakpointManager(AbstractDebugContext ctxt)
	{
	}

	public String getKey()
	{
		return "brkpmgr";
	}
}
