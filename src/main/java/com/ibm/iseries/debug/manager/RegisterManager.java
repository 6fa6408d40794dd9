/*
 * Holds the current register set, which is null until setRegisterSet is called, and reports the
 * key regmgr.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.register.RegisterSet;

public class RegisterManager
{
	private RegisterSet m_regSet;

	public RegisterManager(AbstractDebugContext ctxt)
	{
	}

	public void setRegisterSet(RegisterSet regSet)
	{
		m_regSet = regSet;
	}

	public RegisterSet getRegisterSet()
	{
		return m_regSet;
	}

	public String getKey()
	{
		return "regmgr";
	}
}
