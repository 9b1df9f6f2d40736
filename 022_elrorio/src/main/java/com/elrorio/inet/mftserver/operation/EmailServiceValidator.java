package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

public class EmailServiceValidator {

    private EmailServiceValidator() {
    }

    public static boolean isValid(EmailServiceConfiguration configuration) {
        return !configuration.isEnabled() ||
               isValidServer(configuration.getHost(), configuration.getPort(), configuration.getConnectionType()) &&
               isValidAddress(configuration.getSender());
    }

    public static boolean isValidServer(String host, int port, String connectionType) {
        return host != null && port > 0 && port <= 65535 && connectionType != null && !connectionType.isEmpty();
    }

    public static boolean isValidAddress(String address) {
        return address != null && new EmailAddress(address).isValid();
    }
}
