/*
 * Standalone window that keeps a log and listens to the system for start requests. main reads -s,
 * -u and -port, shows the log window, then signs on under the as-dbgmgr service. Packet id 1001
 * becomes a GraphicalDebugPacket, and any other id is skipped. Received packets run on the Swing
 * event thread, and other code reaches the window through instance.
 */
package com.ibm.iseries.debugmanager;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debugmanager.packet.GraphicalDebugPacket;

import java.awt.Cursor;
import java.net.UnknownHostException;

import javax.swing.*;

/** Opens a debugger each time the system asks, with a log window. */
public class DebugManager extends JFrame
{
	private static DebugManager s_instance;

	private JTextArea m_log = new JTextArea(12, 50);

	public static DebugManager instance()
	{
		// Returns null until main has run.
		return s_instance;
	}

	public void postClock()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void retractClock()
	{
		setCursor(null);
	}

	public void logMsg(String msg)
	{
		m_log.append(msg + "\n");
	}

	public static void main(String[] args) throws UnknownHostException
	{
		String system = "";
		String user = "";
		int port = -1;

		for (int i = 0; i + 1 < args.length; i += 2)
		{
			switch (args[i])
			{
				case "-s": system = args[i + 1]; break;
				case "-u": user = args[i + 1]; break;
				// A port that is not a number makes main throw NumberFormatException; leaving -1
				// keeps the default port.
				case "-port": port = Integer.parseInt(args[i + 1]); break;
			}
		}

		// The instance is set before the link listens, so instance is no longer null once packets
		// can arrive.
		s_instance = new DebugManager();
		s_instance.setTitle(MRI.get("DBGMGR_TITLE"));
		s_instance.m_log.setEditable(false);
		s_instance.add(new JScrollPane(s_instance.m_log));
		s_instance.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		s_instance.pack();
		s_instance.setVisible(true);

		CommLink commLink = new CommLink(null, system, user, port, "as-dbgmgr",
			id -> id == 1001 ? new GraphicalDebugPacket() : null);
		// Each packet is itself a Runnable, so the listener queues it to run on the event thread.
		commLink.addListener(SwingUtilities::invokeLater);

		if (commLink.connect(true))
			commLink.listen();
	}
}
