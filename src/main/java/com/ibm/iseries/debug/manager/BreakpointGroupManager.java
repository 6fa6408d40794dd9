/*
 * Holds the default breakpoint group name, which init sets to Default, and reports the key
 * brkgrpmgr.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class BreakpointGroupManager
{
	private String m_defaultGroup;

	public BreakpointGroupManager(AbstractDebugContext ctxt)
	{
	}

	public void init()
	{
		m_defaultGroup = "Default";
	}

	public String getKey()
	{
		return "brkgrpmgr";
	}
}
