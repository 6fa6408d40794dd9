/*
 * Records each opened program in a settings file in the home directory and opens a source pane for
 * it on the context's desktop.
 */
package com.ibm.iseries.unix;

import com.ibm.iseries.debug.AbstractDebugContext;
import com.ibm.iseries.debug.util.DebugPgmEnv;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.Settings;

import java.io.File;

/** The PASE programs opened, recorded in a user file. */
public class UnixPgmEnvironment implements DebugPgmEnv
{
	private AbstractDebugContext m_ctxt;
	private Settings m_env;

	public UnixPgmEnvironment(AbstractDebugContext ctxt, String envFilename, String title)
	{
		m_ctxt = ctxt;
		m_env = new Settings(null, new File(System.getProperty("user.home"), envFilename), title);
	}

	public void autoOpen(String library, String name, String type)
	{
		String pgm = library + "/" + name;
		// The key is library/name and the value is the type; for example, /bin, x and *PGM store
		// /bin/x=*PGM and rewrite the file.
		m_env.setString(pgm, type);
		// Index 0 places the new pane in front of the existing ones.
		m_ctxt.getDesktop().add(new DebugSource(pgm), 0);
	}
}
