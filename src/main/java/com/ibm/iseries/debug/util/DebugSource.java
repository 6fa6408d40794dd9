/*
 * Internal frame that is resizable, closable, maximizable and iconifiable, shown at 420 by 260.
 */
package com.ibm.iseries.debug.util;

import javax.swing.JInternalFrame;

public class DebugSource extends JInternalFrame
{
	public DebugSource(String title)
	{
		super(title, true, true, true, true);
		setSize(420, 260);
		setVisible(true);
	}
}
