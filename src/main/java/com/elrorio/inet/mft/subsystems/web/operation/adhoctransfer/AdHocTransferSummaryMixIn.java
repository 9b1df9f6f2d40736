package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * This mix-in is used by Jackson to exclude user and client address properties from the serialized output.
 */
@JsonIgnoreProperties(value = {"user"})
public interface AdHocTransferSummaryMixIn {
    @JsonIgnore
    String getUser();

    @JsonIgnoreProperties(value = { "clientAddresses" })
    public interface EntryMixIn {
        @JsonIgnore
        String getClientAddress();
    }
}
