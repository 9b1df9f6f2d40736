package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface EmailServiceConfigurationMixIn {

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    String getPassword();
}
