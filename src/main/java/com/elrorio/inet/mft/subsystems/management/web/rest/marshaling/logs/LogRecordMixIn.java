package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface LogRecordMixIn {

    @JsonIgnore
    String getId();

    @JsonProperty("appInstanceId")
    String getApplicationInstanceId();

    @JsonIgnore
    String getDomainName();

    @JsonProperty("serverHost")
    String getServerIp();

    @JsonProperty("clientHost")
    String getClientIp();

    @JsonProperty("user")
    String getUsername();
}
