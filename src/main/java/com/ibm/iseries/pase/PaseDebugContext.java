/*
 * Runs a graphical debugger for PASE programs, connecting to a remote debug server over a
 * Unix-style comm link. The constructor parses command-line switches into fields and user
 * settings, then loads configuration, managers, menus and toolbars. init, called after the window
 * is shown, fills unset options from saved settings and then connects directly to a server port,
 * starts an interactive session, or opens the hub link. When the server reports a started program,
 * setProgramInfo switches the register set and memory address width to match.
 */
package com.ibm.iseries.pase;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.DebugFrame;
import com.ibm.iseries.debug.Desktop;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.CursorManager;
import com.ibm.iseries.debug.manager.LAFManager;
import com.ibm.iseries.debug.manager.MemoryManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.RegisterManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.manager.SourceViewManager;
import com.ibm.iseries.debug.manager.VariableManager;
import com.ibm.iseries.debug.register.RegisterSet;
import com.ibm.iseries.debug.source.DisassemblyPane;
import com.ibm.iseries.debug.util.ActionGroup;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugDesktop;
import com.ibm.iseries.debug.util.DebugPgmEnv;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Menubar;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.debug.util.PacketInflater;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Toolbar;
import com.ibm.iseries.debug.util.Util;
import com.ibm.iseries.unix.UnixCommLink;
import com.ibm.iseries.unix.UnixPgmEnvironment;
import com.ibm.iseries.unix.UnixRegisterSet;
import com.ibm.iseries.unix.manager.UnixPgmManager;
import com.ibm.iseries.unix.manager.UnixSourceViewManager;
import com.ibm.iseries.unix.packet.UnixPacketInflater;
import com.ibm.iseries.unix.packet.UnixStartDebugPacket;
import com.ibm.iseries.unix.request.UnixPrimeStepRequest;
import com.ibm.iseries.unix.request.UnixStartServerRequest;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.UnknownHostException;
import java.text.MessageFormat;

public class PaseDebugContext extends AbstractDebugContext
{
	/**
	 * Shared by hub and direct links so both decode incoming packets the same way.
	 */
	private PacketInflater m_inflater;
	/**
	 * Register sets are created lazily and kept, so a later program with the same address width
	 * reuses the same object.
	 */
	private RegisterSet m_32BitRegSet;
	private RegisterSet m_64BitRegSet;
	private int m_addrSize = 32;
	
	private String m_libPathArg = "";
	private String m_envVarsArg = "";
	private String m_srcPathArg = "";
	/**
	 * -1 means "not given on the command line"; init then falls back to the saved setting.
	 */
	private int m_multiProcArg = -1;
	private String m_commandArg = "";
	private int m_optionsArg = -1;
	/**
	 * Port of the hub link; stays -1 unless -port is given.
	 */
	private int m_hubPortArg = -1;
	/**
	 * A value of 0 or more makes init bypass the hub and call directConnectToServer.
	 */
	private int m_svrPortArg = -1;
	
	public PaseDebugContext(DebugFrame frame, String[] args)
	{
		super(frame);
		
		m_inflater = new UnixPacketInflater(this);

		// Settings must be loaded before parseArgs, because parsing writes the switches back into
		// the user configuration.
		loadSettings("com/ibm/iseries/pase/idbgpase.cfg",
			".idbgpase", "ISeries System Debugger (PASE)");

		parseArgs(args);
		loadConfig();
	}

	/**
	 *  Attaches directly to a debug server listening on the given port.
	 */
	protected void directConnectToServer(String system, String user, int port)
	{
		postClock();

		clearMessage();

		try
		{
			// An empty service name is passed, unlike createCommLink, and sign-on is turned off
			// for this link.
			UnixCommLink commLink = new UnixCommLink(this, system, user, port, "", m_inflater);
			commLink.addListener(this);
			commLink.setUnicodeHeaders(false);
			commLink.setUnicodeMessages(false);
			commLink.setRequireSignOn(false);

			// On failure the link is not kept, the listener is removed and m_initialized stays
			// unchanged.
			if (commLink.connect(false))
			{
				m_commLink = commLink;
				// Unicode strings are turned off only after the connect succeeds.
				commLink.setUnicodeStrings(false);
				commLink.listen(); // Starts the listener thread for the channel
				m_initialized = true;
			}
			else
				commLink.removeListener(this);
		}
		catch (UnknownHostException uhExc)
		{
			// The message names m_sysArg, not the system parameter.
			Object msgArgs[] = { Util.firstUpper(m_sysArg) };
			String msg = MessageFormat.format(MRI.get("DBG_UNKNOWN_HOST_SYSTEM_FMT"), msgArgs);
			String title = MRI.get("DBG_ERROR");
			Util.errorMessage(m_frame, title, msg);
		}

		// Runs whether or not the connect succeeded, so the title and clock are always restored.
		setTitle();
		retractClock();
	}

	public String getDebuggerName()
	{
		return MRI.get("DBG_PASE_DEBUGGER");
	}

	public int getHelpSetId()
	{
		return 1;
	}

	public boolean isSupported(int featureId, double serverVersion)
	{
		switch (featureId)
		{
			// Feature 9 needs server version 5.30002 or later and, when paired with a partner
			// context, only the master context reports it.
			case 9:
			{
				return ( serverVersion >= 5.30002
						&& ( !this.hasPartnerContext()
						|| this.isMasterContext() ) );
			}

			default:
			{
				return super.isSupported(featureId, serverVersion);
			}
		}
	}

	public void init()
	{
		// Initialize settings that dependent on user's configuration. 
		if( m_multiProcArg == -1 )
		{
			m_multiProcArg = getUserConfig().getInt("strdbgMultiProc", 3);
		}
		
		if( m_optionsArg == -1 )
		{
			m_optionsArg = getDebugOptions();
		}

		// A server port turns off the start-debug action, since the session is already tied to one
		// server.
		if( m_svrPortArg >= 0 )
		{
			enableAction("strdbg",false);
			directConnectToServer(m_sysArg,m_userArg,m_svrPortArg);
		}
		else
		{
			// No program and no job given: let the user start debug interactively
			if( m_pgmArg.length() == 0 && m_jobIdArg.length() == 0 )
			{
				m_initialized = true;
				enableAction("strdbg",true);
				// Opens the start-debug action right away so the user can pick a program or job.
				getAction("strdbg").run();
			}
			else if (m_sysArg.length() > 0 )
			{
				enableAction("strdbg",false);
				establishCommLink();
				m_initialized = true;
			}
			else
			{
				m_initialized = true;
			}
		}
	}

	public void cleanUp()
	{
		// Fields are dropped before the base class cleans up its own state.
		m_inflater = null;
		m_libPathArg = null;
		m_envVarsArg = null;
		m_srcPathArg = null;
		m_32BitRegSet = null;
		m_64BitRegSet = null;

		super.cleanUp();
	}

	public void clear(int clearMode)
	{
		// The library path, multi-process and option values are kept across a clear; only the
		// environment, source path and command are reset.
		super.clear(clearMode);

		m_envVarsArg = "";
		m_srcPathArg = "";
		m_commandArg = "";
	}

	public DebugContext clone(String[] args)
	{
		// Opens a new frame and context with the given switches instead of copying this one.
		return createPaseDebugger(args);
	}

	public void setTitle()
	{
		// With a program, the title shows program, process id, short system name and user; when
		// attaching without a program it leaves out the program.
		if (m_pgmArg.length() > 0)
		{
			Object msgArgs[] = {
				m_pgmArg,
				m_jobIdArg,
				Util.firstUpper(Util.getSystemShortName(m_sysArg)),
				Util.firstUpper(m_userArg)
			};

			setTitle(MessageFormat.format(MRI.get("DBG_PASE_TITLE_BAR_FMT"), msgArgs));
		}
		else
		{
			Object msgArgs[] = {
				m_jobIdArg,
				Util.firstUpper(Util.getSystemShortName(m_sysArg)),
				Util.firstUpper(m_userArg)
			};

			setTitle(MessageFormat.format(MRI.get("DBG_PASE_ATTACH_TITLE_BAR_FMT"), msgArgs));
		}
	}

	public void setProgramInfo(Packet dataPacket)
	{
		// Other packet types are ignored, so the clock is never posted for them.
		if( !(dataPacket instanceof UnixStartDebugPacket) ){ return; }

		postClock();

		UnixStartDebugPacket sdPacket = (UnixStartDebugPacket)dataPacket;

		m_addrSize = sdPacket.getAddrSizeInBits();
		m_pgmArg = sdPacket.getPgmPath();
		m_jobIdArg = sdPacket.getPid();

		// An empty process id leaves m_pidArg as it was; a non-numeric one throws
		// NumberFormatException.
		if (m_jobIdArg.length() > 0)
			m_pidArg = Integer.parseInt(m_jobIdArg);

		MemoryManager memMgr = (MemoryManager)getManager("memmgr");
		RegisterManager regMgr = (RegisterManager)getManager("regmgr");

		RegisterSet regSet = null;

		switch (m_addrSize)
		{
			case 32:
			{
				if (m_32BitRegSet == null)
					m_32BitRegSet = new UnixRegisterSet(m_addrSize);
				regSet = m_32BitRegSet;
				break;
			}
			case 64:
			{
				if (m_64BitRegSet == null)
					m_64BitRegSet = new UnixRegisterSet(m_addrSize);
				regSet = m_64BitRegSet;
				break;
			}
			// Any width other than 32 or 64 leaves regSet null, and that null is passed to the
			// register manager.
			default:
			{
				break;
			}
		}

		// Memory views are told the new address width before the register set changes.
		memMgr.fireMemoryAddressSizeChanged(m_addrSize, 0);

		regMgr.setRegisterSet(regSet);

		setTitle();
		setDebugIcon(8);

		// The program path is split into library, name and type so the program environment can
		// open its source.
		PgmDescriptor descriptor = new PgmDescriptor(sdPacket.getPgmPath());
		m_pgmEnv.autoOpen(descriptor.getPgmLibrary(),descriptor.getPgmName(),descriptor.getPgmType());
		retractClock();
	}

	public int getDebugOptions()
	{
		// Computed once and cached; -1 marks it as not yet built. With every default (break
		// behaviour 0, the five settings that default to true, the two that default to false) the
		// result is 0x40|2|0x20|8|0x10|0x80 = 250.
		if( m_optionsArg == -1 )
		{
			Settings config = getUserConfig();
	
			// Build the debug options
			m_optionsArg = 0;
	
			switch (config.getInt("strdbgBreakBehavior",0))
			{
				// A break-behaviour value outside 0 to 2 adds no bit.
				case 0 : m_optionsArg |= 0x40; break;
				case 1 : m_optionsArg |= 4; break;
				case 2 : m_optionsArg |= 0x100; break;
			}
	
			if (config.getBool("strdbgResolveLoadmap", true) == true)
				m_optionsArg |= 2;
	
			if (config.getBool("strdbgResolveMethods", true) == true)
				m_optionsArg |= 0x20;
	
			if (config.getBool("strdbgPauseOnLoad", true) == true)
				m_optionsArg |= 8;
	
			if (config.getBool("strdbgIncludeStatics", true) == true)
				m_optionsArg |= 0x10;
	
			if (config.getBool("strdbgExcludeCompiler", true) == true)
				m_optionsArg |= 0x80;

			if (config.getBool("strdbgRedirectIO", false) == true)
				m_optionsArg |= 0x200;
	
			if (config.getBool("strdbgIlePase", false) == true)
				m_optionsArg |= 0x400;
		}

		return m_optionsArg;
	}

	public int getAddrSizeInBits()
	{
		return m_addrSize;
	}

	public int getAddrOffsetSizeInBits()
	{
		return 0;
	}

	public void primePartnerStep()
	{
		// The prime-step request is sent only once until another run action replaces 4.
		if (m_lastRunAction != 4)
		{
			sendRequest(new UnixPrimeStepRequest());
			m_lastRunAction = 4;
		}
	}

	public void loadSettings(String cfgPath,  String userCfgFilename, String debuggerTitle)
	{
		m_settingsMgr = SettingsManager.instance(1);
		m_settingsMgr.init(cfgPath, userCfgFilename, debuggerTitle);
	}

	protected ActionGroup loadActionGroup(Settings config)
	{
		return new ActionGroup(this, config);
	}

	protected DebugPgmEnv loadPgmEnv(Settings config)
	{
		return new UnixPgmEnvironment(this, ".idbgpaseenv", MRI.get("DBG_PASE_ENV_FILTER_TITLE"));
	}

	protected void loadManagers(Settings config)
	{
		// The settings manager goes in first, under its own key, alongside the other managers.
		m_mgrs.put(m_settingsMgr.getKey(), m_settingsMgr);

		BreakpointGroupManager breakpointGroupMgr = new BreakpointGroupManager(this);
		BreakpointManager breakpointMgr = new BreakpointManager(this);
		ContextManager contextMgr = new ContextManager(this);
		PgmManager pgmMgr = new UnixPgmManager(this);
		SourceViewManager sourceViewMgr = new UnixSourceViewManager(this);
		RegisterManager registerMgr = new RegisterManager(this);
		MemoryManager memMgr = new MemoryManager(this);
		VariableManager variableMgr = new VariableManager(this);
		CursorManager cursorMgr = new CursorManager();

		m_mgrs.put(breakpointGroupMgr.getKey(), breakpointGroupMgr);
		m_mgrs.put(breakpointMgr.getKey(), breakpointMgr);
		m_mgrs.put(contextMgr.getKey(), contextMgr);
		m_mgrs.put(pgmMgr.getKey(), pgmMgr);
		m_mgrs.put(sourceViewMgr.getKey(), sourceViewMgr);
		m_mgrs.put(registerMgr.getKey(), registerMgr);
		m_mgrs.put(memMgr.getKey(), memMgr);
		m_mgrs.put(variableMgr.getKey(), variableMgr);
		m_mgrs.put(cursorMgr.getKey(), cursorMgr);
		// The look-and-feel manager is one shared instance, registered here like the per-context
		// managers.
		m_mgrs.put(LAFManager.instance().getKey(), LAFManager.instance());
	}

	protected Menubar loadMenuBar(Settings config)
	{
		// The class is named by the "menuBar" setting and must be a PaseMenubar, or the cast
		// throws ClassCastException.
		PaseMenubar menubar = (PaseMenubar)Util.loadObject(config.getString("menuBar",null));
		menubar.init(this);
		return menubar;
	}

	protected Toolbar loadToolBar(Settings config)
	{
		// Likewise the "toolBar" setting must name a PaseToolbar.
		PaseToolbar toolbar = (PaseToolbar)Util.loadObject(config.getString("toolBar",null));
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

	protected CommLink createCommLink() throws UnknownHostException
	{
		// Uses the hub port from -port, which is -1 when that switch was not given.
		return new UnixCommLink(this, m_sysArg, m_userArg,
			m_hubPortArg, "as-debug", m_inflater);
	}

	protected boolean startDebugServer()
	{
		// Every start parameter collected from switches and settings goes to the server in one
		// request; the result is whether the send succeeded.
		return sendRequest(new UnixStartServerRequest(
			m_pgmArg,
			m_pgmParmsArg,
			m_libPathArg,
			m_envVarsArg,
			m_srcPathArg,
			m_jobIdArg,
			m_multiProcArg,
			m_commandArg,
			m_optionsArg,
			m_userArg));
	}

	public void loadConfig()
	{
		super.loadConfig();
		// The title is set once the base configuration is loaded, before any program is known.
		setTitle();
		
		BreakpointGroupManager brkGrpMgr = (BreakpointGroupManager)getManager("brkgrpmgr");
		brkGrpMgr.init();
	}

    public void parseArgs(String[] args)
    {
        Settings config = getUserConfig();

        for (int i = 0; i < args.length; i++)
        {
            // An empty argument throws StringIndexOutOfBoundsException here.
            char opt1 = args[i].charAt(0);
            char opt2 = (args[i].length() > 1) ? args[i].charAt(1) : ' ';
            boolean parmError = false;

            // A switch needs a following value; a switch given as the last argument is reported as
            // bad.
            if (opt1 == '-' && i + 1 < args.length)
            {
                switch (opt2)
                {
                	case 'c':
                	{
						if (args[i].equals("-c") || args[i].equals("-command"))
						{
							// Pre-increment consumes the value, so the loop resumes after it.
							m_commandArg = args[++i];
							config.setString("strdbgCmd", m_commandArg);
						}
						else if (args[i].equals("-clientsourcepath"))
						{
							config.setString("strdbgClientSrcPath", args[++i]);
						}
						else
						{
							parmError = true;
						}

                		break;
                	}
					case 'e':
					{
						if (args[i].equals("-env"))
						{
							m_envVarsArg = args[++i];
							config.setString("strdbgEnvVars", m_envVarsArg);
						}
						else
						{
							parmError = true;
						}

						break;
					}
                    case 'l':
                    {
                    	if (args[i].equals("-libpath"))
                    	{
                    		m_libPathArg = args[++i];
                    		config.setString("strdbgLibPath", m_libPathArg);
                    	}
						else if (args[i].equals("-location"))
						{
							String location = args[++i];
							// Expects "XxY": for "100x200", xIndex is 3, x is 100 and y is 200;
							// each is stored only if it lies within the screen size, and a string
							// starting with 'x' or lacking one is ignored.
							int xIndex = location.indexOf('x');

							if( xIndex > 0 )
							{
								Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
								int x = Integer.parseInt(location.substring(0,xIndex));
								int y = Integer.parseInt(location.substring(xIndex+1));

								if( x >= 0 && x < dim.width ) { config.setInt("windowLeft", x); }
								if( y >= 0 && y < dim.height ) { config.setInt("windowTop", y); }
							}
						}
						else
						{
							parmError = true;
						}

                        break;
                    }
                    case 'm' :
                    {
                        if (args[i].equals("-m") || args[i].equals("-multiproc"))
                        {
                        	int mpArg = Integer.parseInt(args[++i]);
                        	// Values outside 1 to 3 are dropped without a message, leaving the
                        	// setting unchanged.
                        	if( mpArg >= 1 && mpArg <= 3 )
                        	{
                        		m_multiProcArg = mpArg;
                        		config.setInt("strdbgMultiProc", m_multiProcArg);
                        	}
                        }
                        break;
                    }
					case 'o':
					{
						if( args[i].equals("-o") || args[i].equals("-options") )
						{
							// Only the bits 2, 4, 8 and 0x10 are copied back into the saved
							// settings; the whole value is still passed to the server.
							m_optionsArg = Integer.parseInt(args[++i]);
							config.setBool("strdbgResolveLoadmap", (m_optionsArg & 2) != 0);
							config.setBool("strdbgExtendBrks", (m_optionsArg & 4) != 0);
							config.setBool("strdbgPauseOnLoad", (m_optionsArg & 8) != 0);
							config.setBool("strdbgIncludeStatics", (m_optionsArg & 0x10) != 0);
						}
						break;
					}
              		case 'p':
                    {
						if (args[i].equals("-p") || args[i].equals("-program"))
						{
							m_pgmArg = args[++i];
							config.setString("strdbgPgmName", m_pgmArg);
						}
						else if (args[i].equals("-pid"))
						{
							m_jobIdArg = args[++i];
							config.setString("strdbgPid", m_jobIdArg);
							if (m_jobIdArg.length() > 0)
							{
								m_pidArg = Integer.parseInt(m_jobIdArg);
							}
						}
						else if (args[i].equals("-parms"))
						{
							// -parms takes every remaining argument, so it must be the last
							// switch; the values are joined with single spaces.
							while (++i < args.length)
							{
								m_pgmParmsArg += args[i];
								m_pgmParmsArg += " ";
							}

							m_pgmParmsArg = m_pgmParmsArg.trim();
							config.setString("strdbgPgmParms", m_pgmParmsArg);
						}
						else if ( args[i].equals("-port"))
						{
							m_hubPortArg = Integer.parseInt(args[++i]);
						}
						else
						{
							parmError = true;
						}

						break;
					}
 					case 's':
					{
						if (args[i].equals("-s") || args[i].equals("-system"))
						{
							m_sysArg = args[++i];
						}
						else if ( args[i].equals("-svrPort"))
						{
							// A value of 0 or more makes init connect directly to that port.
							m_svrPortArg = Integer.parseInt(args[++i]);
						}
						else if (args[i].equals("-sourcepath"))
						{
							m_srcPathArg = args[++i];
							config.setString("strdbgHostSrcPath", m_srcPathArg);
						}
						else
						{
							parmError = true;
						}

						break;
                    }
					case 'u':
					{
						if (args[i].equals("-u") || args[i].equals("-user"))
						{
							m_userArg = args[++i];
						}
						else
						{
							parmError = true;
						}

						break;
                    }
                    default:
                    {
                        parmError = true;
                    }
                }
            }
            else
            {
                parmError = true;
            }

            if (parmError)
            {
                // Bad switches are only printed; parsing continues with the next argument.
                System.out.println("Bad argument: " + args[i]);
            }
        }
    }

	public static PaseDebugContext createPaseDebugger(String[] args)
	{
		DebugFrame frame = new DebugFrame();
		PaseDebugContext pgmDbg = new PaseDebugContext(frame, args);

		// The context is added and the frame shown before init, so actions started by init have a
		// visible window.
		frame.addInitialDebugContext(pgmDbg);
		frame.pack();
		frame.setVisible(true);

		// init runs last because it may connect or open the start-debug action.
		pgmDbg.init();

		return pgmDbg;
	}

	public static void main(String[] args)
	{
		createPaseDebugger(args);
	}
}
