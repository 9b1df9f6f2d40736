/*
 * Checked exception whose public constructor ignores its marker argument entirely.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyFieldException extends Exception
{
	private ProxyFieldException()
	{
	}

	ProxyFieldException(ProxyCauseMarker marker)
	{
		this();
	}
}
