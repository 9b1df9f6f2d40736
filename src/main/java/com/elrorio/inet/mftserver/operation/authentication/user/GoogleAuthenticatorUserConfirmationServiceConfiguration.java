package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class GoogleAuthenticatorUserConfirmationServiceConfiguration extends UserConfirmationServiceConfiguration {

    public GoogleAuthenticatorUserConfirmationServiceConfiguration() {
    }

    @Override
    public Configuration copy() {
        return new GoogleAuthenticatorUserConfirmationServiceConfiguration();
    }

}
