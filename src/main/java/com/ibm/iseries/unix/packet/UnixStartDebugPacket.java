/*
 * Carries the program path, the process id as a string and the address size in bits, read in that
 * order. When run on the event thread, it passes itself to the context's setProgramInfo.
 */
package com.ibm.iseries.unix.packet;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class UnixStartDebugPacket extends UnixPacket
{
	private String m_pgmPath;
	private String m_pid;
	private int m_addrSize;

	public UnixStartDebugPacket()
	{
		super(3001);
	}

	public void read(CommLink link, int length) throws IOException
	{
		m_pgmPath = link.readString();
		m_pid = link.readString();
		m_addrSize = link.readInt();
	}

	public void run()
	{
		m_ctxt.setProgramInfo(this);
	}

	public String getPgmPath()
	{
		return m_pgmPath;
	}

	public String getPid()
	{
		return m_pid;
	}

	public int getAddrSizeInBits()
	{
		return m_addrSize;
	}
}
