package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface AdHocDbConfigurationMixIn {

    @JsonProperty(value = "timeout")
    long getConnectionTtlMillis();
}
