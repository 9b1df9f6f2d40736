package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;

public interface DomainExtendedLogConfigurationMixIn {

    abstract class SplunkHttpDataMixIn extends DomainExtendedLogConfiguration.SplunkHttpData {

        @Override
        @JsonProperty("timeout")
        @JsonAlias("connectionTimeoutMillis")
        public abstract long getConnectionTimeoutMillis();
    }
}
