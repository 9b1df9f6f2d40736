package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;

public class EmailServiceConfigurationValidator {

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private EmailServiceConfigurationValidator() {
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public static boolean isValid2(EmailServiceConfiguration configuration) {
        return !configuration.isEnabled() || (isValidConnection(configuration.getHost(), configuration.getPort(),
                configuration.getConnectionType()) && isValidAddress(configuration.getSender()));
    }

    public static boolean isValidConnection(String host, int port, String connectionType) {
        return host != null && port > 0 && port <= 0xffff &&
          connectionType != null && !"".equals(connectionType);
    }

    public static boolean isValidAddress(String address) {
        return address != null && new EmailAddress(address).isValid();
    }
}
