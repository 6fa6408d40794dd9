/*
 * Menu bar with one menu titled by DBG_DEBUG_MENU that holds the context's strdbg action, so the
 * actions must be loaded first.
 */
package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.AbstractDebugContext;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class Menubar extends JMenuBar
{
	public void init(AbstractDebugContext ctxt)
	{
		JMenu menu = new JMenu(MRI.get("DBG_DEBUG_MENU"));
		menu.add(ctxt.getAction("strdbg"));
		add(menu);
	}
}
