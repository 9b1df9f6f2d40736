package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public interface WebServiceDescriptorMixIn {

    @JsonSerialize(using = LogoDataCodec.Serializer.class)
    String getLogoData();

    @JsonDeserialize(using = LogoDataCodec.Deserializer.class)
    void setLogoData(String logoData);
}
