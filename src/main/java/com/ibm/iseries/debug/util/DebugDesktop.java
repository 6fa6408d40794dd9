/*
 * Desktop pane that holds a context's internal frames.
 */
package com.ibm.iseries.debug.util;

import javax.swing.JDesktopPane;

public class DebugDesktop extends JDesktopPane
{
}
