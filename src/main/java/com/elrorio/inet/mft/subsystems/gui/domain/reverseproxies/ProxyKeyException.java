/*
 * Checked exception built only through a constructor that ignores its marker.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyKeyException extends Exception
{
	private ProxyKeyException()
	{
	}

	ProxyKeyException(ReverseProxyMarker2 marker2)
	{
		this();
	}
}
