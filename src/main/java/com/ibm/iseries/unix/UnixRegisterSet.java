/*
 * Register set for Unix programs that records its address size.
 */
package com.ibm.iseries.unix;

import com.ibm.iseries.debug.register.RegisterSet;

public class UnixRegisterSet extends RegisterSet
{
	public UnixRegisterSet(int addrSize)
	{
		super(addrSize);
	}
}
