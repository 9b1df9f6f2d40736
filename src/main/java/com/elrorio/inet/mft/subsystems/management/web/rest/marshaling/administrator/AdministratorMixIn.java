package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public interface AdministratorMixIn {

    @JsonIgnore
    String getPasswordHash();

    @JsonProperty("password")
    void setPasswordHash(String passwordHash);

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    long getCreationDate();

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    Date getLastLoginDate();

    @JsonProperty("theme")
    String getUiTheme();
}
