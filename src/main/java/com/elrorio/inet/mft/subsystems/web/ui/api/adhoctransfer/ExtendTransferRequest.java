/*
 * Holds the JSON body of an extend call: Jackson fills expires and objectIds, and the resource
 * sets transferId from the URL path.
 */
package com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExtendTransferRequest {

    @JsonIgnore
    public String transferId;

    @JsonIgnore
    public Set<String> transferObjectIds;

    @ApiParam(value = "Expiration date", required = true)
    public Long expires;

    @JsonProperty("objectIds")
    public void setTransferObjectIds(String...objectIds) {
        // A null argument gives an empty set, and duplicates collapse, so ["a","a","b"] becomes
        // {a, b}.
        this.transferObjectIds = objectIds != null ? new HashSet<>(Arrays.asList(objectIds)) : Collections.<String>emptySet();
    }

    public boolean isExtendPartially() {
        // True only when at least one object id was supplied. It is false both when the setter
        // never ran and when it produced an empty set.
        return transferObjectIds != null && !transferObjectIds.isEmpty();
    }
}
