/*
 * Internal frame titled with the localized DBG_DISASSEMBLY text; loadDisassembly adds it to a
 * context's desktop by default.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.MRI;

public class DisassemblyPane extends DebugSource
{
	public DisassemblyPane(AbstractDebugContext ctxt)
	{
		super(MRI.get("DBG_DISASSEMBLY"));
	}
}
