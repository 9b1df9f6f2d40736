package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.ClassMarker;

@ClassMarker
public interface ActionContextMixIn {
    @JsonSerialize(converter = ActionClassAliases.ActionClassAliasConverter.class)
    String getActionClass();

    @JsonDeserialize(converter = ActionClassAliases.ActionAliasClassConverter.class)
    void setActionClass(String actionClass);
}
