package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.SourceMarker;

@SourceMarker
public interface TriggerMixIn {

    @JsonSerialize(converter = EventClassAliases.EventClassAliasConverter.class)
    Class getEventClass();

    @JsonDeserialize(converter = EventClassAliases.EventAliasClassConverter.class)
    void setEventClass(Class eventClass);
}
