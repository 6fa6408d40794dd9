/*
 * Reads a message from the link as an id string followed by its text, which is decoded with the
 * link's message charset.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

public class ISeriesMessage
{
	private String m_id;
	private String m_text;

	public void read(CommLink link) throws IOException
	{
		m_id = link.readString();
		m_text = link.readMessage();
	}

	public String getText()
	{
		return m_text;
	}
}
