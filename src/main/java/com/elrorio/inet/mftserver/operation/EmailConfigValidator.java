package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

import java.util.List;

public class EmailConfigValidator {

    public static boolean isValid(EmailServiceConfiguration configuration) {
        return !configuration.isEnabled() || isValidHostConfig(configuration.getHost(), configuration.getPort(),
                configuration.getConnectionType()) && isValidSender(configuration.getSender())
                && areValidSenders(configuration.getAllowedSenders());
    }

    public static boolean isValidHostConfig(String host, int port, String connectionType) {
        return host != null && port > 0 && port <= 65535 && connectionType != null && !connectionType.isEmpty();
    }

    public static boolean areValidSenders(List<String> allowedSenders) {
        return allowedSenders == null || allowedSenders.stream().allMatch(EmailConfigValidator::isValidSender);
    }

    public static boolean isValidSender(String sender) {
        return sender != null && new EmailAddress(sender).isValid();
    }

    private EmailConfigValidator() {
    }
}
