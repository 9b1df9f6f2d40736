package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.TaggedProperties;

@ApplicationMarker
public interface HttpConfigurationMixIn {
    @JsonSerialize(contentUsing = TaggedPropertiesCodec.Serializer.class)
    TaggedProperties[] getLanguages();

    @JsonDeserialize(contentUsing = TaggedPropertiesCodec.Deserializer.class)
    void setLanguages(TaggedProperties[] languages);
}
