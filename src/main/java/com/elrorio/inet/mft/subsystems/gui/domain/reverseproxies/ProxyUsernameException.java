/*
 * Checked exception built through a constructor that discards its marker argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyUsernameException extends Exception
{
	private ProxyUsernameException()
	{
	}

	ProxyUsernameException(ProxyReasonMarker marker)
	{
		this();
	}
}
