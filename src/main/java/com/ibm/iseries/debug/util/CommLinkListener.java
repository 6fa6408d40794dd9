/*
 * Receives each packet that the link reads, on the link's reader thread.
 */
package com.ibm.iseries.debug.util;

public interface CommLinkListener
{
	public void packetReceived(Packet packet);
}
