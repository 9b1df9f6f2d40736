package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;

public class ServerConfigurationValidator
{
	private ServerConfigurationValidator() {}

	public static boolean isConfigurationValid(ManagementWebServerConfiguration c) {
		return true;
	}
}
