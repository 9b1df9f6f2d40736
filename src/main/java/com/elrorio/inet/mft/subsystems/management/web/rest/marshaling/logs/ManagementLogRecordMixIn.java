package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface ManagementLogRecordMixIn {

    @JsonIgnore
    String getId();

    @JsonProperty("appInstanceId")
    String getApplicationInstanceId();

    @JsonProperty("user")
    String getUserName();

    @JsonProperty("domain")
    String getDomainName();
}
