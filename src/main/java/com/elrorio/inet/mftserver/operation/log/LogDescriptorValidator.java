package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class LogDescriptorValidator {
    public static boolean accepts(LogServiceDescriptor descriptor) {
        return true;
    }

    public static boolean accepts(LogConfiguration configuration) {
        return true;
    }

    private LogDescriptorValidator() {
    }
}
