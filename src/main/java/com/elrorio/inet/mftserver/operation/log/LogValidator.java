package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class LogValidator {

    private LogValidator() { }

    public static boolean validate(LogServiceDescriptor descriptor) {
        return true;
    }

    public static boolean validate(LogConfiguration configuration) {
        return true;
    }
}
