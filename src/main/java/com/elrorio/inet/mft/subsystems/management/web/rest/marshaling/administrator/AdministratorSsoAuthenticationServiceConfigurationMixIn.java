package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mft.subsystems.authentication.sso.NameIdFormatType;

public interface AdministratorSsoAuthenticationServiceConfigurationMixIn {

    @JsonProperty("role")
    String getRoleName();

    @JsonProperty("usernameConversion")
    UsernameConversionType getUsernameConversionType();

    @JsonProperty("nameIdFormat")
    NameIdFormatType getNameIdFormatType();
}
