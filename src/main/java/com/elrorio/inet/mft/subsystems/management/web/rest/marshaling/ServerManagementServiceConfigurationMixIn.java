package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.InetSocketAddress;

public interface ServerManagementServiceConfigurationMixIn {

    @JsonIgnore
    InetSocketAddress getAddress();

    @JsonProperty("timeout")
    long getConnectionTimeoutMillis();

}
