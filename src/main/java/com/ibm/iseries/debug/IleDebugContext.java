/*
 * Debug context for ILE jobs. The constructor uses settings kind 0 with the .idbg user file,
 * parses the arguments, builds the panel and sets the title. createIleDebugger puts it in a new
 * frame, shows the frame and then calls init. init connects under the as-debug service on the
 * default port and sends request 2101 with the job id and the program.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.*;

import java.net.UnknownHostException;
import java.text.MessageFormat;

/** Debug context for ILE programs: attaches through the hub to a job. */
public class IleDebugContext extends AbstractDebugContext
{
	public IleDebugContext(DebugFrame frame, String[] args)
	{
		super(frame);

		m_settingsMgr = SettingsManager.instance(0);
		m_settingsMgr.init(null, ".idbg", "ISeries System Debugger");

		parseArgs(args);
		loadConfig();
		setTitle();
	}

	public String getDebuggerName()
	{
		return MRI.get("DBG_ILE_DEBUGGER");
	}

	public void init()
	{
		establishCommLink();
		m_initialized = true;
	}

	public void setTitle()
	{
		Object msgArgs[] = {
			m_jobIdArg,
			Util.firstUpper(Util.getSystemShortName(m_sysArg)),
			Util.firstUpper(m_userArg)
		};

		setTitle(MessageFormat.format(MRI.get("DBG_ILE_TITLE_BAR_FMT"), msgArgs));
	}

	public void parseArgs(String[] args)
	{
		// Reads flag and value pairs. A trailing flag with no value is dropped, unknown flags are
		// skipped along with their values, and -j and -pid both set the job id.
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			switch (args[i])
			{
				case "-s": m_sysArg = args[i + 1]; break;
				case "-u": m_userArg = args[i + 1]; break;
				case "-j":
				case "-pid": m_jobIdArg = args[i + 1]; break;
				case "-p": m_pgmArg = args[i + 1]; break;
			}
		}
	}

	public void bringToFront()
	{
		m_frame.toFront();
	}

	protected CommLink createCommLink() throws UnknownHostException
	{
		// Port -1 selects CommLink's default port; the inflater builds no packets, so every
		// incoming packet is skipped.
		return new CommLink(this, m_sysArg, m_userArg, -1, "as-debug", id -> null);
	}

	protected boolean startDebugServer()
	{
		return sendRequest(new Request(2101, m_jobIdArg, m_pgmArg));
	}

	public static IleDebugContext createIleDebugger(String[] args)
	{
		DebugFrame frame = new DebugFrame();
		IleDebugContext ileDbg = new IleDebugContext(frame, args);

		frame.addInitialDebugContext(ileDbg);
		frame.pack();
		frame.setVisible(true);

		ileDbg.init();

		return ileDbg;
	}
}
