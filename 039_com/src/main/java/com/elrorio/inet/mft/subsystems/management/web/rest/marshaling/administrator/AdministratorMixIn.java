package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface AdministratorMixIn {

    @JsonIgnore
    String getPasswordHash();

    @JsonProperty("password")
    void setPasswordHash(String passwordHash);
}
