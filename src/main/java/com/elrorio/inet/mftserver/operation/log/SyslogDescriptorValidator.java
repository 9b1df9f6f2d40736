package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

public class SyslogDescriptorValidator {
    public static boolean isValid(SyslogServiceDescriptor descriptor) {
        return null == descriptor || TransportAddressSpecification.acceptsHost(descriptor.getHost()) && TransportAddressSpecification.acceptsPort(descriptor.getPort()) && !(new InetSocketAddress(descriptor.getHost(),descriptor.getPort())).isUnresolved() && descriptor.getFacilityCode() >= 0;
    }

    private SyslogDescriptorValidator() {
    }
}
