package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public interface AccountMixIn {

    @JsonProperty("maxTransferRate")
    Long getMaxTransferRateBytesPerSecond();

    @JsonIgnore
    byte[] getPasswordHash();

    @JsonIgnore
    List getPasswordHistory();

    @JsonIgnore
    String getOtpSharedSecret();

    @JsonIgnore
    boolean isExpired();

    @JsonIgnore
    boolean isPasswordResetRequired();

    @JsonIgnore
    boolean isMemberOfAnyGroup();

    @JsonIgnore
    String getNotes();

    @JsonIgnore
    Map getOptions();
}
