/*
 * An outgoing request: its id and the Integer or String fields, sent in order.
 */
package com.ibm.iseries.debug.util;

public class Request
{
	protected int m_id;
	protected Object[] m_fields;

	public Request(int id, Object... fields)
	{
		m_id = id;
		m_fields = fields;
	}
}
