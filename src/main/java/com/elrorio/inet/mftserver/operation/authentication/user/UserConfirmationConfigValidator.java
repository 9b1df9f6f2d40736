package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;

public class UserConfirmationConfigValidator {
    private UserConfirmationConfigValidator() {
    }

    public static boolean validate(UserConfirmationServiceConfiguration userConfirmationServiceConfiguration) {

        return true;
    }
}
