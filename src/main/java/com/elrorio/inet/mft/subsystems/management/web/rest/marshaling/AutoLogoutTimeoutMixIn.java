package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface AutoLogoutTimeoutMixIn {

    @JsonProperty("timeout")
    long getValue();

    @JsonProperty("gracePeriod")
    long getCancelTimeout();
}
