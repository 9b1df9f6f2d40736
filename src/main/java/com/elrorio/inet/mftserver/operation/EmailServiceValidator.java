package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

import java.util.List;

public class EmailServiceValidator {

    public static boolean isValidConfiguration(EmailServiceConfiguration configuration) {
        return !configuration.isEnabled()
            || (isValidConnection(configuration.getHost(), configuration.getPort(), configuration.getConnectionType())
            && isValidAddress(configuration.getSender())
            && areValidSenders(configuration.getAllowedSenders()));
    }

    public static boolean isValidConnection(String host, int port, String connectionType) {
        return host != null && port > 0 && port <= 65535
            && connectionType != null && !connectionType.isEmpty();
    }

    public static boolean areValidSenders(List<String> senders) {
        return senders == null || senders.stream().allMatch(EmailServiceValidator::isValidAddress);
    }

    public static boolean isValidAddress(String address) {
        return address != null && new EmailAddress(address).isValid();
    }

    private EmailServiceValidator() { }

}
