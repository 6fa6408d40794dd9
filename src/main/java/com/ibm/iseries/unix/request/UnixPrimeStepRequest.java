/*
 * Request 3102, which carries no fields.
 */
package com.ibm.iseries.unix.request;

import com.ibm.iseries.debug.util.Request;

public class UnixPrimeStepRequest extends Request
{
	public UnixPrimeStepRequest()
	{
		super(3102);
	}
}
