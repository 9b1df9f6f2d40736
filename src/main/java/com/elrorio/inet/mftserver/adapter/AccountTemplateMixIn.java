package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elrorio.util.SourceMarker;

@SourceMarker
public interface AccountTemplateMixIn {

    @JsonIgnore
    String getGroupName();
}
