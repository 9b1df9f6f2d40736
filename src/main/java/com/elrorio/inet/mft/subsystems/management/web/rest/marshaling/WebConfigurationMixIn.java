package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;

public interface WebConfigurationMixIn {

    @JsonProperty("sessionTimeout")
    long getHttpSessionTtlMillis();

    @JsonIgnore
    String[] getEnabledSslProtocols();

    @JsonProperty("strictTransportSecurity")
    StrictTransportSecurityPolicy getStrictTransportSecurityPolicy();
}
