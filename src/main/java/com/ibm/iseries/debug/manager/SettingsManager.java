/*
 * Keeps two shared instances, chosen by kind. init loads a Settings object whose user file lives
 * in the home directory under the given name.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.util.Settings;

import java.io.File;

public class SettingsManager
{
	private static final SettingsManager[] s_instances = { new SettingsManager(), new SettingsManager() };
	private Settings m_userConfig;

	public static SettingsManager instance(int kind)
	{
		// Only kinds 0 and 1 are valid; any other kind throws ArrayIndexOutOfBoundsException.
		return s_instances[kind];
	}

	public void init(String cfgPath, String userCfgFilename, String debuggerTitle)
	{
		m_userConfig = new Settings(cfgPath, new File(System.getProperty("user.home"), userCfgFilename), debuggerTitle);
	}

	public Settings getUserConfig()
	{
		// Returns null before init is called.
		return m_userConfig;
	}

	public String getKey()
	{
		return "settingsmgr";
	}
}
