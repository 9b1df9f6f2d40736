package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.vfs.KeyProvider;

import io.swagger.annotations.ApiModelProperty;

public interface RemoteTriggerServiceConfigurationMixIn {

    @JsonProperty("keyProvider")
    KeyProvider getSslKeyProvider();

    @JsonProperty("hostKeyProvider")
    KeyProvider getSslHostKeyProvider();

    @ApiModelProperty(dataType = "list[string]")
    @JsonProperty("events")
    @JsonSerialize(contentUsing = ClassCodec.Serializer.class)
    Class[] getEventClasses();

    @JsonProperty("events")
    @JsonDeserialize(contentUsing = ClassCodec.Deserializer.class)
    void setEventClasses(Class[] eventClasses);

}
