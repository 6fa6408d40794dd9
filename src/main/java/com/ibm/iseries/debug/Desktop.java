/*
 * A desktop pane for one context that asks for 800 by 500 pixels.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.DebugDesktop;

import java.awt.Dimension;

public class Desktop extends DebugDesktop
{
	public Desktop(AbstractDebugContext ctxt)
	{
		setPreferredSize(new Dimension(800, 500));
	}
}
