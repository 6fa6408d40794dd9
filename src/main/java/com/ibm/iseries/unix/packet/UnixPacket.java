/*
 * Base for PASE packets; UnixPacketInflater sets the context each packet acts on.
 */
package com.ibm.iseries.unix.packet;

import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.pase.PaseDebugContext;

public abstract class UnixPacket extends Packet
{
	protected PaseDebugContext m_ctxt;

	public UnixPacket(int id)
	{
		super(id);
	}
}
