package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;

public class UploadLimitValidator {

    private static boolean defaultEnabled;

    static {
        if (!isDisabledByDefault()) {
            setDefaultEnabled(true);
        }
    }

    public static boolean isValid(UploadLimitServiceDescriptor uploadLimitServiceDescriptor) {
        return true;
    }

    private UploadLimitValidator() {
    }

    public static void setDefaultEnabled(boolean defaultEnabled) {
        UploadLimitValidator.defaultEnabled = defaultEnabled;
    }

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public static boolean isDisabledByDefault() {
        if (!isDefaultEnabled()) {
            return true;
        } else {
            return false;
        }
    }
}
