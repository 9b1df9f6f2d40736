package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface AdministratorConfirmationServiceConfigurationMixIn {

    interface PhoneFactorServiceDataMix {
        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        String getPassword();
    }
}
