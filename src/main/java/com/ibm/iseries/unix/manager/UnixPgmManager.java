/*
 * Program manager for Unix contexts, keeping the key pgmmgr.
 */
package com.ibm.iseries.unix.manager;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.manager.PgmManager;

public class UnixPgmManager extends PgmManager
{
	public UnixPgmManager(AbstractDebugContext ctxt)
	{
		super(ctxt);
	}
}
