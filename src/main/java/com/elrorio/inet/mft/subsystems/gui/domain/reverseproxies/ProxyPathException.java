/*
 * Checked exception; the marker argument is dropped and no message is set.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyPathException extends Exception
{
	private ProxyPathException()
	{
	}

	ProxyPathException(ReverseProxyMarker2 marker2)
	{
		this();
	}
}
