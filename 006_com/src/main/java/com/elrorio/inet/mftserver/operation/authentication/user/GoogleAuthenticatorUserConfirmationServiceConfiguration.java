package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class GoogleAuthenticatorUserConfirmationServiceConfiguration extends UserConfirmationServiceConfiguration {
    @Override
    public Configuration copy() {
        return new GoogleAuthenticatorUserConfirmationServiceConfiguration();
    }
}
