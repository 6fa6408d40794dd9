package com.ibm.iseries.debug.util;

import java.io.IOException;

public abstract class Packet implements Runnable
{
	protected int m_id;

	public Packet(int id)
	{
		m_id = id;
	}

	public abstract void read(CommLink link, int length) throws IOException;
}
