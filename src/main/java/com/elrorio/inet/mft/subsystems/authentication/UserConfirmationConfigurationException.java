package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;

public class UserConfirmationConfigurationException extends UserConfirmationException {

    public final UserConfirmationServiceConfiguration configuration;

    public UserConfirmationConfigurationException(UserConfirmationServiceConfiguration configuration) {
        this.configuration = configuration;
    }

}
