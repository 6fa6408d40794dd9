/*
 * Source view manager for Unix contexts, keeping the key srcviewmgr.
 */
package com.ibm.iseries.unix.manager;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.manager.SourceViewManager;

public class UnixSourceViewManager extends SourceViewManager
{
	public UnixSourceViewManager(AbstractDebugContext ctxt)
	{
		super(ctxt);
	}
}
