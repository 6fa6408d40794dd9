/*
 * Handles a debug-manager request to start graphical debugging of a job. read pulls the user
 * profile and then the job id from the link, takes the system name from the link itself and
 * recases the job id; run later logs the request, opens an ILE debugger attached to that job and
 * brings its window forward, showing a busy clock meanwhile.
 */
package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.IleDebugContext;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.debugmanager.DebugManager;

import java.io.IOException;
import java.text.MessageFormat;

public class GraphicalDebugPacket extends DebugManagerPacket
{	
	private String m_user   = ""; // user profile
	private String m_jobId  = ""; // 3 part job name orient to cmdline
	private String m_system = ""; // proper case
	
	public GraphicalDebugPacket()
	{
		super(1001);
	}
	
	public void read(CommLink commLink, int numToRead) throws IOException
	{
		// The two strings must be read in this order because they arrive on the stream one after
		// the other.
		m_user   = commLink.readString(); // user profile
		m_jobId  = commLink.readString(); // 3 part job name orient to cmdline
		m_system = commLink.getSystem();
		m_jobId = Util.firstUpperJobId(m_jobId);
	}
	
	public void run()
	{
		DebugManager.instance().postClock();
		Object[] msgArgs = new Object[]{m_jobId};
		String startMsg = MessageFormat.format(MRI.get("DBGMGR_START_DEBUG_ISSUED_FMT"), msgArgs);
		DebugManager.instance().logMsg(startMsg);
		DebugManager.instance().logMsg(MRI.get("DBGMGR_STARTING_DEBUGGER"));
		// The debugger is built from command-line style switches, so the system, user and job go
		// through the same parsing as a manual launch.
		IleDebugContext debugApp = IleDebugContext.createIleDebugger(new String[] {
				"-s", m_system,
				"-u", m_user,
				"-j", m_jobId,
				"-p", "        " }); // in cmd line attach is "blank" program

		debugApp.bringToFront();
		DebugManager.instance().retractClock();
	}
}
