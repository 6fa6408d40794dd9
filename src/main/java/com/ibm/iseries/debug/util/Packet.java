/*
 * A packet reads its payload from the link and then runs as a task.
 */
package com.ibm.iseries.debug.util;

import java.io.IOException;

public abstract class Packet implements Runnable
{
	public Packet(int id)
	{
	}

	public abstract void read(CommLink link, int length) throws IOException;
}
