/*
 * Shared base for one debugger tab: it keeps the parsed connection arguments, builds the tab's
 * panel from the user settings, and owns the link to the system. A subclass first parses its
 * arguments and calls loadConfig, which must create the actions before the toolbar and menu bar
 * fetch them. Later, establishCommLink connects, starts the link's reader thread and asks the
 * subclass to start the server. Packets from the reader thread are run on the Swing event thread.
 * All contexts in a frame share the frame's list, and its first entry is the master that owns the
 * window title.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.source.DisassemblyPane;
import com.ibm.iseries.debug.util.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.*;

/** Base of the debug contexts. */
public abstract class AbstractDebugContext implements DebugContext, CommLinkListener
{
	protected DebugFrame m_frame;
	protected CommLink m_commLink;
	protected boolean m_initialized;
	protected String m_sysArg = "";
	protected String m_userArg = "";
	protected String m_pgmArg = "";
	protected String m_jobIdArg = "";
	protected String m_pgmParmsArg = "";
	protected int m_pidArg;
	protected int m_lastRunAction;
	protected SettingsManager m_settingsMgr;
	protected Map<String, Object> m_mgrs = new HashMap<>();
	protected DebugPgmEnv m_pgmEnv;

	private ActionGroup m_actions;
	private DebugDesktop m_desktop;
	private JPanel m_panel = new JPanel(new BorderLayout());
	private JLabel m_status = new JLabel(" ");

	public AbstractDebugContext(DebugFrame frame)
	{
		m_frame = frame;
	}

	public void postClock()
	{
		m_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void retractClock()
	{
		m_frame.setCursor(null);
	}

	public void setMessage(String msg)
	{
		m_status.setText(msg);
	}

	public void clearMessage()
	{
		m_status.setText(" ");
	}

	public void setTitle(String title)
	{
		// Only the master context changes the window title, so a partner's title is ignored.
		if (isMasterContext())
			m_frame.setTitle(title);
	}

	public boolean hasPartnerContext()
	{
		return m_frame.getDebugContexts().size() > 1;
	}

	public boolean isMasterContext()
	{
		List<DebugContext> contexts = m_frame.getDebugContexts();
		// An empty list counts as master, so a context that is still being built and not yet added
		// to the frame may set the title.
		return contexts.isEmpty() || contexts.get(0) == this;
	}

	public void removePartnerContext()
	{
		// This loops over a copy because removeDebugContext shrinks the frame's list and calls
		// cleanUp while the loop runs.
		for (DebugContext context : List.copyOf(m_frame.getDebugContexts()))
			if (context != this)
				m_frame.removeDebugContext(context);
	}

	public boolean isSupported(int featureId, double serverVersion)
	{
		return false;
	}

	public double getSystemVersion()
	{
		// This is 0 until a link has connected; a connected link reports the version it parsed at
		// sign-on.
		return m_commLink == null ? 0 : m_commLink.getSystemVersion();
	}

	public String getSystem()
	{
		return m_sysArg;
	}

	public String getUser()
	{
		return m_userArg;
	}

	public String getJobId()
	{
		return m_jobIdArg;
	}

	public DebugFrame getDebugFrame()
	{
		return m_frame;
	}

	public Settings getUserConfig()
	{
		return m_settingsMgr.getUserConfig();
	}

	public void enableAction(String name, boolean enable)
	{
		getAction(name).setEnabled(enable);
	}

	public ActionGroup.DebugAction getAction(String name)
	{
		return m_actions.getAction(name);
	}

	public void establishCommLink()
	{
		postClock();

		try
		{
			CommLink commLink = createCommLink();
			// The listener is attached before connect, so it is already in place when listen
			// starts delivering packets.
			commLink.addListener(this);

			if (commLink.connect(true))
			{
				// The field is set only after a successful connect, so a failed attempt leaves it
				// null; connect shows its own error dialog.
				m_commLink = commLink;
				commLink.listen();
				// The server is started after listen, so any reply is already being read.
				startDebugServer();
			}
		}
		catch (UnknownHostException uhExc)
		{
			// Only an unresolvable host name from createCommLink reaches this point; the clock is
			// still retracted afterwards.
			Util.errorMessage(m_frame, MRI.get("DBG_ERROR"),
				MessageFormat.format(MRI.get("DBG_UNKNOWN_HOST_SYSTEM_FMT"), Util.firstUpper(m_sysArg)));
		}

		retractClock();
	}

	public void cleanUp()
	{
		if (m_commLink != null)
			m_commLink.close();
		// Cleared so that later sendRequest calls return false instead of writing to a closed
		// socket.
		m_commLink = null;
	}

	public void clear(int clearMode)
	{
		m_lastRunAction = 0;
	}

	public Object getManager(String key)
	{
		return m_mgrs.get(key);
	}

	public void setDebugIcon(int icon)
	{
		// The number picks a PNG resource next to this class; for example, icon 2 loads
		// debug2.png.
		m_frame.setIconImage(new ImageIcon(AbstractDebugContext.class.getResource("debug" + icon + ".png")).getImage());
	}

	public boolean sendRequest(Request request)
	{
		// Returns false when there is no link or when writing the request fails.
		return m_commLink != null && m_commLink.send(request);
	}

	public void loadConfig()
	{
		Settings config = getUserConfig();

		// The actions come first because the toolbar and menu bar look up strdbg by name.
		m_actions = loadActionGroup(config);
		m_pgmEnv = loadPgmEnv(config);
		loadManagers(config);
		m_desktop = loadDesktop(config);
		m_desktop.add(loadDisassembly(config));

		m_panel.add(loadToolBar(config), BorderLayout.NORTH);
		m_panel.add(m_desktop, BorderLayout.CENTER);
		m_panel.add(m_status, BorderLayout.SOUTH);

		// Only the first context of the frame sets the menu bar and the window position from
		// windowLeft and windowTop, both defaulting to 0.
		if (m_frame.getDebugContexts().isEmpty())
		{
			m_frame.setJMenuBar(loadMenuBar(config));
			m_frame.setLocation(config.getInt("windowLeft", 0), config.getInt("windowTop", 0));
		}
	}

	public void packetReceived(Packet packet)
	{
		// Called on the link's reader thread; the packet's run method then executes on the Swing
		// event thread.
		SwingUtilities.invokeLater(packet);
	}

	public DebugDesktop getDesktop()
	{
		return m_desktop;
	}

	public Component getComponent()
	{
		return m_panel;
	}

	public abstract void setTitle();

	public abstract void parseArgs(String[] args);

	protected ActionGroup loadActionGroup(Settings config)
	{
		return new ActionGroup(this, config);
	}

	protected DebugPgmEnv loadPgmEnv(Settings config)
	{
		return null;
	}

	/**
	 * Adds nothing here; getManager returns whatever a subclass puts into m_mgrs under a key.
	 */
	protected void loadManagers(Settings config)
	{
	}

	protected Menubar loadMenuBar(Settings config)
	{
		Menubar menubar = new Menubar();
		menubar.init(this);
		return menubar;
	}

	protected Toolbar loadToolBar(Settings config)
	{
		Toolbar toolbar = new Toolbar();
		toolbar.init(this);
		return toolbar;
	}

	protected DebugDesktop loadDesktop(Settings config)
	{
		return new Desktop(this);
	}

	protected DebugSource loadDisassembly(Settings config)
	{
		return new DisassemblyPane(this);
	}

	protected abstract CommLink createCommLink() throws UnknownHostException;

	protected abstract boolean startDebugServer();
}
