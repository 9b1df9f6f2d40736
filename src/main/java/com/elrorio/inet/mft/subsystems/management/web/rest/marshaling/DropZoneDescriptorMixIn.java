package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder(value = {"name", "path"}, alphabetic = true)
public interface DropZoneDescriptorMixIn {

    @JsonProperty("name")
    String getZoneName();

    @JsonProperty("path")
    String getVirtualZoneDirectory();

    @JsonProperty("account")
    String getAccountName();

    @JsonProperty("theme")
    String getUrlBrandingName();
}
