package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface ActionStateMixIn {

    @JsonProperty("actionClass")
    String getActionClassName();
}
