package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.net.TransportAddressSpecification;

public class DlpIcapConfigurationValidator {

    public static boolean isValidServerAddress(DlpIcapConfiguration item) {
        return TransportAddressSpecification.accepts(item.getServerAddress());
    }

    private DlpIcapConfigurationValidator() { /* no-op */ }

}
