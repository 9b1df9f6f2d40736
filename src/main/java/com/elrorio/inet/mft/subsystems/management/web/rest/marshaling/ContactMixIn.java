package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface ContactMixIn {

    @JsonIgnore
    boolean isPublic();
}
