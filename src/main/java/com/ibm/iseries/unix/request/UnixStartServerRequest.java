/*
 * Request 3101 that sends its ten values in order; multiProc and options go as ints and the rest
 * as length-prefixed strings.
 */
package com.ibm.iseries.unix.request;

import com.ibm.iseries.debug.util.Request;

public class UnixStartServerRequest extends Request
{
	public UnixStartServerRequest(String pgm, String pgmParms, String libPath, String envVars, String srcPath,
		String jobId, int multiProc, String command, int options, String user)
	{
		super(3101, pgm, pgmParms, libPath, envVars, srcPath, jobId, multiProc, command, options, user);
	}
}
