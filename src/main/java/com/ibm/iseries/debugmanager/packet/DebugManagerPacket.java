/*
 * Base for the packets that the debug manager's link reads.
 */
package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.util.Packet;

public abstract class DebugManagerPacket extends Packet
{
	public DebugManagerPacket(int id)
	{
		super(id);
	}
}
