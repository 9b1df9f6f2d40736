package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

public class WebConfigurationValidator {

	//~ Static fields/initializers -------------------------------------------------------------------------------------

	static {
		if (getSentinel() != null) {
			setSentinel(new int[5]);
		}
	}

	private static int[] sentinel;

	//~ Constructors ---------------------------------------------------------------------------------------------------

	private WebConfigurationValidator() {
	}

	//~ Methods --------------------------------------------------------------------------------------------------------

	public static boolean isValid(WebConfiguration configuration) {
		return isHttpValid(configuration) && isHttpsValid(configuration);
	}

	private static boolean isHttpValid(WebConfiguration configuration) {
		return !configuration.isHttpEnabled() || (
				TransportAddressSpecification.acceptsHost(configuration.getHttpAddress()) &&
						TransportAddressSpecification.acceptsPort(configuration.getHttpPort()) &&
						!new InetSocketAddress(
								configuration.getHttpAddress(),
								configuration.getHttpPort()
						).isUnresolved()
		);
	}

	private static boolean isHttpsValid(WebConfiguration configuration) {
		return !configuration.isHttpsEnabled() || (
				TransportAddressSpecification.acceptsHost(configuration.getHttpsAddress()) &&
						TransportAddressSpecification.acceptsPort(configuration.getHttpsPort()) &&
						!new InetSocketAddress(
								configuration.getHttpsAddress(),
								configuration.getHttpsPort()
						).isUnresolved()
		);
	}

	public static void setSentinel(int[] sentinel) {
		WebConfigurationValidator.sentinel = sentinel;
	}

	public static int[] getSentinel() {
		return WebConfigurationValidator.sentinel;
	}
}
