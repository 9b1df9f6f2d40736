package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.util.SourceMarker;

@SourceMarker
public interface ActionContextMixIn {

    @JsonDeserialize(converter = ActionClassAliases.ActionAliasClassConverter.class)
    void setActionClass(Class actionClass);

    @JsonSerialize(converter = ActionClassAliases.ActionClassAliasConverter.class)
    Class getActionClass();
}
