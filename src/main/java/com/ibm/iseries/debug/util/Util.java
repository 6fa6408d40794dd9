/*
 * Static helpers for text case, host names, error dialogs and creating objects by class name.
 */
package com.ibm.iseries.debug.util;

import java.awt.Component;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class Util
{
	public static String firstUpper(String text)
	{
		// Upper-cases the first character and lower-cases the rest, so TESTER becomes Tester;
		// empty text is returned unchanged.
		return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	public static String firstUpperJobId(String jobId)
	{
		// Applies firstUpper to each part between slashes, so 123456/QUSER/QPADEV0001 becomes
		// 123456/Quser/Qpadev0001.
		return Arrays.stream(jobId.split("/")).map(Util::firstUpper).collect(Collectors.joining("/"));
	}

	public static String getSystemShortName(String system)
	{
		int dot = system.indexOf('.');
		// Keeps the text before the first dot, so a.b.c becomes a; a name without a dot is
		// returned whole.
		return dot < 0 ? system : system.substring(0, dot);
	}

	public static void errorMessage(Component parent, String title, String msg)
	{
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public static Object loadObject(String className)
	{
		try
		{
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException exc)
		{
			// Any reflective failure is rethrown with the class name as the message.
			throw new IllegalArgumentException(className, exc);
		}
	}
}
