package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mft.subsystems.authentication.sso.NameIdFormatType;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.OpenIdConnectAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.SamlAuthenticationServiceDescriptor;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = OpenIdAuthenticationServiceDescriptor.class, name = "OPEN_ID"),
        @JsonSubTypes.Type(value = OpenIdConnectAuthenticationServiceDescriptor.class, name = "OPEN_ID_CONNECT"),
        @JsonSubTypes.Type(value = SamlAuthenticationServiceDescriptor.class, name = "SAML")
})
public interface UserSsoAuthenticationServiceConfigurationMixIn {

    @JsonProperty("usernameConversion")
    UsernameConversionType getUsernameConversionType();

    @JsonProperty("nameIdFormat")
    NameIdFormatType getNameIdFormatType();

}
