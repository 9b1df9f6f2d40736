package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder("eventType")
public interface TriggerOrderMixIn {

    @JsonProperty("eventType")
    Class getEventClass();

}
