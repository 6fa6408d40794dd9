/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package com.ibm.iseries.debug;

public interface DebugConstants
{
}
