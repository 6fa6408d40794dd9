/*
 * A link built from the same arguments as CommLink and behaving the same; a negative port again
 * selects the default port.
 */
package com.ibm.iseries.unix;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.PacketInflater;

import java.net.UnknownHostException;

public class UnixCommLink extends CommLink
{
	public UnixCommLink(AbstractDebugContext ctxt, String system, String user, int port, String service,
		PacketInflater inflater) throws UnknownHostException
	{
		super(ctxt, system, user, port, service, inflater);
	}
}
