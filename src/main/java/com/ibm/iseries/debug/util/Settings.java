/*
 * Two-level key-value settings: defaults come from an optional classpath resource, and user values
 * come from a file and fall back to those defaults. Each setter stores the value and rewrites the
 * whole user file. A missing resource or file, or any read or write error, is ignored, so a first
 * run starts from the defaults alone.
 */
package com.ibm.iseries.debug.util;

import java.io.*;
import java.util.Properties;

/** Defaults from a config resource, overridden and kept in a user file. */
public class Settings
{
	private Properties m_defaults = new Properties();
	/**
	 * With the defaults as its fallback table, getProperty finds a default when no user value is
	 * set, while store writes only the user values.
	 */
	private Properties m_values = new Properties(m_defaults);
	private File m_userFile;
	private String m_title;

	public Settings(String cfgResource, File userFile, String title)
	{
		m_userFile = userFile;
		m_title = title;

		// A null resource name skips the defaults; the leading slash makes the name absolute on
		// the classpath.
		try (InputStream in = cfgResource == null ? null : Settings.class.getResourceAsStream("/" + cfgResource))
		{
			if (in != null)
				m_defaults.load(in);
		}
		catch (IOException exc)
		{
		}

		try (InputStream in = new FileInputStream(userFile))
		{
			m_values.load(in);
		}
		catch (IOException exc)
		{
		}
	}

	public String getString(String key, String def)
	{
		return m_values.getProperty(key, def);
	}

	public int getInt(String key, int def)
	{
		// A stored value that is not an integer throws NumberFormatException; an absent key with
		// default 5 parses "5".
		return Integer.parseInt(getString(key, String.valueOf(def)));
	}

	public boolean getBool(String key, boolean def)
	{
		// Anything other than true, in any case, reads as false.
		return Boolean.parseBoolean(getString(key, String.valueOf(def)));
	}

	public void setString(String key, String value)
	{
		m_values.setProperty(key, value);

		try (OutputStream out = new FileOutputStream(m_userFile))
		{
			m_values.store(out, m_title);
		}
		catch (IOException exc)
		{
		}
	}

	public void setInt(String key, int value)
	{
		setString(key, String.valueOf(value));
	}

	public void setBool(String key, boolean value)
	{
		setString(key, String.valueOf(value));
	}
}
