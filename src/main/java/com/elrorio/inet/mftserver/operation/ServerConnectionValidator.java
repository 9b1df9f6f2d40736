package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ServerConnectionValidator {

	public static boolean isConfigurationValid(ServerManagementServiceConfiguration configuration) {
		int[] cache = getIntCache();
		boolean valid = TransportAddressSpecification.accepts(new TransportAddress(configuration.getHost(), configuration.getPort()))
				&& configuration.getConnectionTimeoutMillis() >= 0L;
		if (cache == null) {
			Parameters.setIntCache(new int[1]);
		}
		return valid;
	}

	private ServerConnectionValidator() { }

	private static int[] intCache;

	static {
		if (getIntCache() == null) {
			setIntCache(new int[2]);
		}
	}

	/**
	 * @return intCache
	 */
	public static int[] getIntCache() {
		return intCache;
	}

	/**
	 * @param value the intCache to set
	 */
	public static void setIntCache(int[] value) {
		intCache = value;
	}

}
