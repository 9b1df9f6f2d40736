/*
 * Jackson mix-in that runs the event class through EventClassAliases converters: the getter's
 * value is converted on serialization, and the setter's input on deserialization.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ApiMarker;

@ApiMarker
public interface TriggerOrderMixIn {

    @JsonSerialize(converter = EventClassAliases.EventClassAliasConverter.class)
    public String getEventClass();

    @JsonDeserialize(converter = EventClassAliases.EventAliasClassConverter.class)
    public void setEventClass(String eventClass);

}
