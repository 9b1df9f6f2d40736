package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

public class EmailServiceConfigurationValidator {

    /**
     * Validates email service configuration.
     * When email is disabled, always returns true.
     */
    public static boolean isValidConfiguration(final EmailServiceConfiguration config) {
        if (!config.isEnabled()) {
            return true;
        }
        return isValidConnection(
                config.getHost(),
                config.getPort(),
                config.getConnectionType()
        ) && isValidAddress(config.getSender());
    }

    public static boolean isValidConnection(final String host, final int port, final String connectionType) {
        return host != null &&
                port > 0 &&
                port <= 65535 &&
                connectionType != null &&
                !connectionType.isEmpty();
    }

    public static boolean isValidAddress(final String email) {
        return email != null && new EmailAddress(email).isValid();
    }

    private EmailServiceConfigurationValidator() {
        // Utility class
    }
}
