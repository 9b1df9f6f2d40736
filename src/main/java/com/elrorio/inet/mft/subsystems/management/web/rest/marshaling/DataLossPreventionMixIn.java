package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public interface DataLossPreventionMixIn {

    @JsonProperty("rules")
    List<?> getEntries();
}
