package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.util.net.TransportAddress;

public abstract class DlpIcapConfigurationMixIn extends DlpIcapConfiguration {

    @Override
    @JsonUnwrapped
    public abstract TransportAddress getServerAddress();

    @Override
    @JsonProperty("timeout")
    public long getConnectionTimeoutMillis() {
        return super.getConnectionTimeoutMillis();
    }
}
