package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

public class EmailConfigurationValidator {
    public static boolean isValidEmailConfiguration(EmailServiceConfiguration configuration) {
        return !configuration.isEnabled()
                || (isValidServerSettings(configuration.getHost(), configuration.getPort(), configuration.getConnectionType())
                && isValidEmailAddress(configuration.getSender()));
    }

    public static boolean isValidServerSettings(String host, int port, String connectionType) {
        return host != null
                && port > 0 && port <= 65535
                && connectionType != null && !connectionType.isEmpty();
    }

    public static boolean isValidEmailAddress(String emailAddress) {
        return emailAddress != null && new EmailAddress(emailAddress).isValid();
    }

    private EmailConfigurationValidator() {
    }
}
