/*
 * PASE menu bar that adds nothing to Menubar.
 */
package com.ibm.iseries.pase;

import com.ibm.iseries.debug.util.Menubar;

public class PaseMenubar extends Menubar
{
}
