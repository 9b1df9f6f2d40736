package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mftserver.operation.TriggerPromoteData;

public abstract class TriggerPromoteDataMixIn extends TriggerPromoteData {
    @JsonCreator
    public TriggerPromoteDataMixIn(@JsonProperty(value = "names", required = true) String[] names,
                                   @JsonProperty(value = "host", required = true) String host,
                                   @JsonProperty(value = "port", required = true) int port,
                                   @JsonProperty(value = "username", required = true) String username,
                                   @JsonProperty(value = "password") String password,
                                   @JsonProperty(value = "domain", required = true) String domain,
                                   @JsonProperty(value = "overwrite") boolean overwrite) {
        super(names, host, port, username, password, domain, overwrite);
    }
}
