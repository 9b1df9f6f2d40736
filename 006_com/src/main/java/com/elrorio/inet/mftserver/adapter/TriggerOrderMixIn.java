package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface TriggerOrderMixIn {

  @JsonSerialize(converter = EventClassAliases.EventClassAliasConverter.class)
  String getEventClass();

  @JsonDeserialize(converter = EventClassAliases.EventAliasClassConverter.class)
  void setEventClass(String eventClass);
}
