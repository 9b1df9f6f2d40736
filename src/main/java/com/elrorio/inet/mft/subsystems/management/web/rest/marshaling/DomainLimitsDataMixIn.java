package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mftserver.operation.domain.DomainLimitsData;

public abstract class DomainLimitsDataMixIn extends DomainLimitsData {

    @JsonCreator
    public DomainLimitsDataMixIn(@JsonProperty(value = "maxUsers", required = false) Integer maxUsers,
                                 @JsonProperty(value = "maxTradingPartners", required = false) Integer maxTradingPartners) {
        super(maxUsers, maxTradingPartners);
    }
}
