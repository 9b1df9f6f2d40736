package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface TransferQuotaMixIn {

    @JsonProperty("bytes")
    long getValue();

    @JsonIgnore
    long getNextResetTime();

    @JsonIgnore
    boolean isExceeded();
}
