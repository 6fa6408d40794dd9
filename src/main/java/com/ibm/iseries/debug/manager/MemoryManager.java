/*
 * Records the address size passed to fireMemoryAddressSizeChanged, ignores the offset size, and
 * returns 0 until the first call.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;

public class MemoryManager
{
	private int m_addrSize;

	public MemoryManager(AbstractDebugContext ctxt)
	{
	}

	public void fireMemoryAddressSizeChanged(int addrSize, int addrOffsetSize)
	{
		m_addrSize = addrSize;
	}

	public int getAddrSize()
	{
		return m_addrSize;
	}

	public String getKey()
	{
		return "memmgr";
	}
}
