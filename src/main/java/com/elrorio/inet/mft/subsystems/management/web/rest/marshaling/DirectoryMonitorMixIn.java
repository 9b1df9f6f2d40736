package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface DirectoryMonitorMixIn {

    @JsonProperty("path")
    String getPathname();

    @JsonProperty("recursive")
    boolean isMonitorRecursively();

    @JsonProperty("latency")
    Long getLatencyPeriod();

    @JsonProperty("maxFileAge")
    Long getMaxFileAgeMillis();
}
