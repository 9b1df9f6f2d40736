package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AccountMixIn {

    @JsonIgnore
    Date getLastLoginDate();

    @JsonIgnore
    byte[] getPasswordHash();

    @JsonIgnore
    Date getPasswordDate();

    @JsonIgnore
    List getPasswordHistory();

    @JsonIgnore
    boolean isPasswordResetRequired();

    @JsonIgnore
    boolean isMemberOfAnyGroup();

    @JsonIgnore
    boolean isExpired();

    @JsonIgnore
    String getNotes();

    @JsonIgnore
    Map getOptions();
}
