package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

public class EmailValidator {
	public static boolean isValid2(EmailServiceConfiguration configuration) {
		return !configuration.isEnabled() || isValidServer(configuration.getHost(), configuration.getPort(), configuration.getConnectionType()) && isValidAddress(configuration.getSender());
	}

	public static boolean isValidServer(String host, int port, String type) {
		return host != null && port > 0 && port <= 65535 && type != null && !type.isEmpty();
	}

	public static boolean isValidAddress(String address) {
		return address != null && (new EmailAddress(address)).isValid();
	}

	private EmailValidator() {
	}
}
