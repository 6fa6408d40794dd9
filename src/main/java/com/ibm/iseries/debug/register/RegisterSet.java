/*
 * A register set that records the address size it was built for.
 */
package com.ibm.iseries.debug.register;

public class RegisterSet
{
	protected int m_addrSize;

	public RegisterSet(int addrSize)
	{
		m_addrSize = addrSize;
	}
}
