/*
 * Builds PASE packets by id, 3001 as a start-debug packet and 3005 as a debug-options packet.
 * Every other id gives null, so the link skips its payload. Each packet built here receives this
 * inflater's context before it is returned.
 */
package com.ibm.iseries.unix.packet;

import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.PacketInflater;
import com.ibm.iseries.pase.PaseDebugContext;

public class UnixPacketInflater implements PacketInflater
{
	private PaseDebugContext m_ctxt;

	public UnixPacketInflater(PaseDebugContext ctxt)
	{
		m_ctxt = ctxt;
	}

	public Packet inflate(int id)
	{
		UnixPacket packet = id == 3001 ? new UnixStartDebugPacket() : id == 3005 ? new UnixDebugOptionsPacket() : null;

		if (packet != null)
			packet.m_ctxt = m_ctxt;
		return packet;
	}
}
