/*
 * Checked exception; the package constructor discards the marker and sets no message.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyHostException extends Exception
{
	private ProxyHostException()
	{
	}

	ProxyHostException(ReverseProxyMarker marker)
	{
		this();
	}
}
