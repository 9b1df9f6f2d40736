package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mftserver.operation.TriggerPromoteData;
import com.elrorio.util.net.TransportAddress;

import io.swagger.annotations.ApiModelProperty;

public abstract class TriggerPromoteDataMixIn extends TriggerPromoteData {

    @ApiModelProperty(name = "names", accessMode = ApiModelProperty.AccessMode.READ_WRITE)
    public String[] triggerNames;

    @JsonUnwrapped
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    public TransportAddress serverAddress;

    @ApiModelProperty(name = "username", accessMode = ApiModelProperty.AccessMode.READ_WRITE)
    public String administratorName;
    @ApiModelProperty(name = "password", accessMode = ApiModelProperty.AccessMode.READ_WRITE)
    public String administratorPassword;
    @ApiModelProperty(name = "domain", accessMode = ApiModelProperty.AccessMode.READ_WRITE)
    public String domainName;
    @ApiModelProperty(name = "overwrite", accessMode = ApiModelProperty.AccessMode.READ_WRITE)
    public boolean triggerOverwritingRequired;

    @JsonCreator
    public TriggerPromoteDataMixIn(
            @JsonProperty(value = "names", required = true) String[] names,
            @JsonProperty(value = "host", required = true) String host,
            @JsonProperty(value = "port", required = true) int port,
            @JsonProperty(value = "username", required = true) String mftUsername,
            @JsonProperty("password") String mftPassword,
            @JsonProperty(value = "domain", required = true) String mftDomain,
            @JsonProperty("overwrite") boolean overrideSameName
    ) {
        super(names, host, port, mftUsername, mftPassword, mftDomain, overrideSameName);
    }
}
