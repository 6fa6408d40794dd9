/*
 * Builds an empty packet for an id, or returns null for ids it does not handle.
 */
package com.ibm.iseries.debug.util;

public interface PacketInflater
{
	public Packet inflate(int id);
}
