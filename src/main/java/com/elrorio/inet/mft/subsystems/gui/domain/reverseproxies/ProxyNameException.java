/*
 * Checked exception whose only accessible constructor ignores the marker passed in.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyNameException extends Exception
{
	private ProxyNameException()
	{
	}

	ProxyNameException(ProxyCauseMarker marker2)
	{
		this();
	}
}
