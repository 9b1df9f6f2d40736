package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elrorio.util.ClassMarker;

@ClassMarker
public interface AccountTemplateMixIn {

    @JsonIgnore
    String getGroupName();
}
