package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface AccountTemplateMixIn {

    @JsonProperty("maxTransferRate")
    Long getMaxTransferRateBytesPerSecond();

    @JsonIgnore
    String getGroupName();
}
