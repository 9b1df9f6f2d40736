package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mftserver.operation.UserPromoteData;
import com.elrorio.util.net.TransportAddress;

import io.swagger.v3.oas.annotations.media.Schema;

public abstract class UserPromoteDataMixIn extends UserPromoteData {

    @JsonCreator
    public UserPromoteDataMixIn(
            @JsonProperty(value = "names", required = true) String[] aUserNames,
            @JsonProperty(value = "host", required = true) String aDestinationHost,
            @JsonProperty(value = "port", required = true) int aDestinationPort,
            @JsonProperty(value = "username", required = true) String aDestinationAdministratorName,
            @JsonProperty(value = "password") String aDestinationAdministratorPassword,
            @JsonProperty(value = "domain", required = true) String aDestinationDomainName,
            @JsonProperty(value = "overwrite") boolean requireAccountOverwriting
    ) {
        super(aUserNames, aDestinationHost, aDestinationPort, aDestinationAdministratorName, aDestinationAdministratorPassword, aDestinationDomainName, requireAccountOverwriting);
    }

    @Schema(name = "names", accessMode = Schema.AccessMode.READ_WRITE)
    public String[] userNames;

    @JsonUnwrapped
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    public TransportAddress serverAddress;

    @Schema(name = "username", accessMode = Schema.AccessMode.READ_WRITE)
    public String administratorName;

    @Schema(name = "password", accessMode = Schema.AccessMode.READ_WRITE)
    public String administratorPassword;

    @Schema(name = "domain", accessMode = Schema.AccessMode.READ_WRITE)
    public String domainName;

    @Schema(name = "overwrite", accessMode = Schema.AccessMode.READ_WRITE)
    public boolean accountOverwritingRequired;
}
