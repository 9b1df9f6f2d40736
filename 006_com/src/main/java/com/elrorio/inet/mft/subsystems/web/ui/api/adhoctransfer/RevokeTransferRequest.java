package com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RevokeTransferRequest {

    public RevokeTransferRequest() {
    }

    public boolean isRevokePartially() {
        return transferObjectIds != null && !transferObjectIds.isEmpty();
    }

    @JsonProperty("objectIds")
    public void setTransferObjectIds(String... transferObjectIds) {
        this.transferObjectIds = transferObjectIds != null ? new HashSet<>(Arrays.asList(transferObjectIds))
                                                           : Collections.emptySet();
    }

    @JsonIgnore
    public String transferId;

    @JsonIgnore
    public Set<String> transferObjectIds;
}
