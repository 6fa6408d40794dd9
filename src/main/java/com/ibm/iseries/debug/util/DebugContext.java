/*
 * What a frame needs from a tab: its component, its name, start and cleanup.
 */
package com.ibm.iseries.debug.util;

import java.awt.Component;

public interface DebugContext
{
	public void init();

	public void cleanUp();

	public String getDebuggerName();

	public Component getComponent();
}
