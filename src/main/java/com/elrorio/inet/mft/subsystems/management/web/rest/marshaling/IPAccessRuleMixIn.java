package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface IPAccessRuleMixIn {

    @JsonProperty("mask")
    String getAddressMask();

    @JsonIgnore
    boolean isArtificial();
}
