package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.TaggedProperties;

@ApplicationMarker
public interface WebResourcesConfigurationMixIn {

  @JsonSerialize(contentUsing = TaggedPropertiesCodec.Serializer.class)
  TaggedProperties[] getResources();

  @JsonDeserialize(contentUsing = TaggedPropertiesCodec.Deserializer.class)
  void setResources(TaggedProperties[] resources);

}
