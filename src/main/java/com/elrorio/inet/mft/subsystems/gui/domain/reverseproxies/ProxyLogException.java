/*
 * Checked exception; its constructor takes a marker but keeps nothing from it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyLogException extends Exception
{
	private ProxyLogException()
	{
	}

	ProxyLogException(ProxyReasonMarker reasonMarker)
	{
		this();
	}
}
