package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.AbstractDebugContext;

import javax.swing.JToolBar;

/**
 * Toolbar whose one button is the context's strdbg action.
 */
public class Toolbar extends JToolBar
{
	public void init(AbstractDebugContext ctxt)
	{
		add(ctxt.getAction("strdbg"));
	}
}
