package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface ManagementAccessServiceConfigurationMixIn {

    @JsonIgnore
    Long getRestoringTimeout();

    @JsonProperty("authTimeout")
    Long getAuthenticationTimeout();

    @JsonProperty("maxAuthAttempts")
    Integer getMaxAuthenticationAttempts();

    @JsonProperty("maxAuthTimeout")
    Long getMaxAuthenticationTimeout();

}
