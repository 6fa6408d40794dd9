/*
 * PASE toolbar that adds nothing to Toolbar.
 */
package com.ibm.iseries.pase;

import com.ibm.iseries.debug.util.Toolbar;

public class PaseToolbar extends Toolbar
{
}
