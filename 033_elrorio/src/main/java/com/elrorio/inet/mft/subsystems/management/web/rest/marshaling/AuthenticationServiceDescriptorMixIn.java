package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AccountAuthenticationServiceDescriptor.class, name = "DOMAIN"),
        @JsonSubTypes.Type(value = DBAccessAuthenticationServiceDescriptor.class, name = "DB"),
        @JsonSubTypes.Type(value = DBAuthenticationServiceDescriptor.class, name = "DB_QUERY"),
        @JsonSubTypes.Type(value = LDAPAccessAuthenticationServiceDescriptor.class, name = "LDAP"),
        @JsonSubTypes.Type(value = LDAPAuthenticationServiceDescriptor.class, name = "LDAP_QUERY"),
        @JsonSubTypes.Type(value = NtlmServiceDescriptor.class, name = "NTLM"),
        @JsonSubTypes.Type(value = PamAuthenticationServiceDescriptor.class, name = "PAM"),
        @JsonSubTypes.Type(value = CustomAuthenticationServiceDescriptor.class, name = "CUSTOM")
})
public interface AuthenticationServiceDescriptorMixIn {

    @JsonProperty(value = "timeout")
    long getConnectionTimeoutMillis();

    @JsonProperty(value = "userDN")
    String getUserDNPattern();

    @JsonProperty(value = "anonymousAllowed")
    boolean getEmptyPasswordAllowed();

    @JsonProperty(value = "hasher")
    String getHasherClassName();

    @JsonIgnore
    Hasher getHasher();

    @JsonIgnore
    String getStatementType();

    @JsonProperty(value = "className")
    String getAuthenticationClassName();

    @JsonIgnore
    Object getAuthentication();

    @JsonProperty(value = "usernameConversion")
    UsernameConversionType getUsernameConversionType();
}
