/*
 * Source view manager that only reports its lookup key, srcviewmgr.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class SourceViewManager
{
	public SourceViewManager(AbstractDebugContext ctxt)
	{
	}

	public String getKey()
	{
		return "srcviewmgr";
	}
}
