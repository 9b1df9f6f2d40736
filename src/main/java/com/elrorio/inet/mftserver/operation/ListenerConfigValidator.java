package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ListenerConfigValidator
{
	private ListenerConfigValidator() {}

	public static boolean isListenerConfigValid(ManagementWebServerConfiguration c)
	{
		Parameters[] guard = WebConfigChecks.getGuard();
		boolean valid = TransportAddressSpecification.accepts(new TransportAddress(c.getHttpHost(), c.getHttpPort())) &&
			   TransportAddressSpecification.accepts(new TransportAddress(c.getHttpsHost(), c.getHttpPort())) &&
			   (c.isHttpEnabled() || c.isHttpsEnabled());
		if (guard == null)
		{
			Parameters.setGuard(new int[4]);
		}
		return valid;
	}
}
