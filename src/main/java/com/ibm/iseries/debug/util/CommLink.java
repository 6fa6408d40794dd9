/*
 * TCP link to the system. connect opens the socket and, unless sign-on is turned off, sends the
 * service and user names and parses the system version from the reply. listen starts a daemon
 * thread that reads frames made of a length, an id and a payload, turns each id into a packet
 * through the inflater, and hands the packet to every listener on that thread. send writes
 * requests in the same frame layout. The unicode flags choose UTF-16BE or ISO-8859-1 for headers,
 * messages and other strings, and must be set before the strings they govern are read or written.
 */
package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.AbstractDebugContext;

import java.io.*;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A TCP link to the system: requests out, packets in to the listeners. */
public class CommLink implements Runnable
{
	public static final int DEFAULT_PORT = 4100;

	private AbstractDebugContext m_ctxt;
	private String m_system;
	private String m_user;
	private InetAddress m_address;
	private int m_port;
	private String m_service;
	private PacketInflater m_inflater;
	/**
	 * Copy-on-write, so listeners may be added or removed while the reader thread loops over them.
	 */
	private List<CommLinkListener> m_listeners = new CopyOnWriteArrayList<>();
	private boolean m_unicodeHeaders = true;
	private boolean m_unicodeMessages = true;
	private boolean m_unicodeStrings = true;
	private boolean m_requireSignOn = true;
	private double m_systemVersion;
	private Socket m_socket;
	private DataInputStream m_in;
	private DataOutputStream m_out;

	public CommLink(AbstractDebugContext ctxt, String system, String user, int port, String service,
		PacketInflater inflater) throws UnknownHostException
	{
		m_ctxt = ctxt;
		m_system = system;
		m_user = user;
		// The host is resolved here, so an unknown host throws from the constructor rather than
		// from connect.
		m_address = InetAddress.getByName(system);
		// A negative port selects DEFAULT_PORT; zero or any positive port is used as given.
		m_port = port < 0 ? DEFAULT_PORT : port;
		m_service = service;
		m_inflater = inflater;
	}

	public void addListener(CommLinkListener listener)
	{
		m_listeners.add(listener);
	}

	public void removeListener(CommLinkListener listener)
	{
		m_listeners.remove(listener);
	}

	public void setUnicodeHeaders(boolean unicode)
	{
		m_unicodeHeaders = unicode;
	}

	public void setUnicodeMessages(boolean unicode)
	{
		m_unicodeMessages = unicode;
	}

	public void setUnicodeStrings(boolean unicode)
	{
		m_unicodeStrings = unicode;
	}

	public void setRequireSignOn(boolean requireSignOn)
	{
		m_requireSignOn = requireSignOn;
	}

	public boolean connect(boolean showError)
	{
		try
		{
			m_socket = new Socket(m_address, m_port);
			m_in = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
			m_out = new DataOutputStream(m_socket.getOutputStream());

			if (m_requireSignOn)
			{
				writeString(m_out, m_service, m_unicodeHeaders);
				writeString(m_out, m_user, m_unicodeHeaders);
				// The reply is a length-prefixed string parsed as a double; for example, "7.50000"
				// gives 7.5. Text that is not a number fails the connection just as an I/O error
				// does.
				m_systemVersion = Double.parseDouble(readString(m_unicodeHeaders));
			}
			return true;
		}
		catch (IOException | NumberFormatException exc)
		{
			// Closes a half-open socket before reporting, so a failed connect leaves no socket
			// open.
			close();
			if (showError)
			{
				// The context may be null, as it is for the standalone manager window, in which
				// case the dialog has no parent.
				Util.errorMessage(m_ctxt == null ? null : m_ctxt.getDebugFrame(), MRI.get("DBG_ERROR"),
					MessageFormat.format(MRI.get("DBG_CONNECT_FAILED_FMT"), Util.firstUpper(m_system), exc.getMessage()));
			}
			return false;
		}
	}

	public void listen()
	{
		Thread thread = new Thread(this);
		// A daemon thread, so the reader alone does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				// The length counts only the payload, not the two leading ints.
				int length = m_in.readInt();
				Packet packet = m_inflater.inflate(m_in.readInt());

				if (packet == null)
					m_in.skipNBytes(length);
				else
				{
					// The packet must consume exactly length bytes, or the next frame is read from
					// the wrong position.
					packet.read(this, length);
					for (CommLinkListener listener : m_listeners)
						listener.packetReceived(packet);
				}
			}
		}
		catch (IOException exc)
		{
			// Any read failure, including the peer closing the socket, ends the loop and closes
			// the link without telling the listeners.
			close();
		}
	}

	/**
	 * Synchronized so that frames sent from different threads do not interleave on the socket.
	 */
	public synchronized boolean send(Request request)
	{
		try
		{
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(payload);

			// Fields must be Integer or String. An Integer becomes four big-endian bytes, and a
			// String becomes a length followed by its bytes; for example, "ab" in UTF-16BE is
			// written as length 4 and then four bytes.
			for (Object field : request.m_fields)
			{
				if (field instanceof Integer)
					out.writeInt((Integer)field);
				else
					writeString(out, (String)field, m_unicodeStrings);
			}
			// The payload is built first so that its size can lead the frame.
			m_out.writeInt(payload.size());
			m_out.writeInt(request.m_id);
			payload.writeTo(m_out);
			return true;
		}
		catch (IOException exc)
		{
			return false;
		}
	}

	public String readString() throws IOException
	{
		return readString(m_unicodeStrings);
	}

	public String readMessage() throws IOException
	{
		return readString(m_unicodeMessages);
	}

	public int readInt() throws IOException
	{
		return m_in.readInt();
	}

	private String readString(boolean unicode) throws IOException
	{
		// Reads a four-byte length and then that many bytes; if the stream ends early, the string
		// is shorter.
		return new String(m_in.readNBytes(m_in.readInt()), unicode ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
	}

	private static void writeString(DataOutputStream out, String text, boolean unicode) throws IOException
	{
		byte[] bytes = text.getBytes(unicode ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public String getSystem()
	{
		return m_system;
	}

	public double getSystemVersion()
	{
		return m_systemVersion;
	}

	public void close()
	{
		try
		{
			// Closing the socket also makes a read blocked in the reader thread fail, which ends
			// its loop.
			if (m_socket != null)
				m_socket.close();
		}
		catch (IOException exc)
		{
		}
	}
}
