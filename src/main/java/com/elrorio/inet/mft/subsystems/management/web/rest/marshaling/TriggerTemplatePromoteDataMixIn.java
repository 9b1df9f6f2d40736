package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplatePromoteData;
import com.elrorio.util.net.TransportAddress;

import io.swagger.v3.oas.annotations.media.Schema;

public abstract class TriggerTemplatePromoteDataMixIn extends TriggerTemplatePromoteData {

    @JsonCreator
    public TriggerTemplatePromoteDataMixIn(
            @JsonProperty(value = "names", required = true) String[] aTemplateNames,
            @JsonProperty(value = "host", required = true) String aDestinationHost,
            @JsonProperty(value = "port", required = true) int aDestinationPort,
            @JsonProperty(value = "username", required = true) String aDestinationAdministratorName,
            @JsonProperty(value = "password") String aDestinationAdministratorPassword,
            @JsonProperty(value = "domain", required = true) String aDestinationDomainName,
            @JsonProperty(value = "overwrite") boolean requireTemplateOverwriting
    ) {
        super(aTemplateNames, aDestinationHost, aDestinationPort, aDestinationAdministratorName, aDestinationAdministratorPassword, aDestinationDomainName, requireTemplateOverwriting);
    }

    @Schema(name = "names", accessMode = Schema.AccessMode.READ_WRITE)
    public String[] templateNames;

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
    public boolean templateOverwritingRequired;
}
