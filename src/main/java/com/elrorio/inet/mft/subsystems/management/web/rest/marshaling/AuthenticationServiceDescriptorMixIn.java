package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.radius.RadiusAuthenticationServiceDescriptor;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.net.TransportAddress;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Void.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = AccountAuthenticationServiceDescriptor.class, name = "DOMAIN"),
        @JsonSubTypes.Type(value = DBAccessAuthenticationServiceDescriptor.class, name = "DB"),
        @JsonSubTypes.Type(value = DBAuthenticationServiceDescriptor.class, name = "DB_QUERY"),
        @JsonSubTypes.Type(value = LDAPAccessAuthenticationServiceDescriptor.class, name = "LDAP"),
        @JsonSubTypes.Type(value = LDAPAuthenticationServiceDescriptor.class, name = "LDAP_QUERY"),
        @JsonSubTypes.Type(value = NtlmServiceDescriptor.class, name = "NTLM"),
        @JsonSubTypes.Type(value = PamAuthenticationServiceDescriptor.class, name = "PAM"),
        @JsonSubTypes.Type(value = RadiusAuthenticationServiceDescriptor.class, name = "RADIUS"),
        @JsonSubTypes.Type(value = CustomAuthenticationServiceDescriptor.class, name = "CUSTOM"),
        @JsonSubTypes.Type(value = UserMultipleAuthenticationServiceConfiguration.class, name = "MULTIPLE")
})
public interface AuthenticationServiceDescriptorMixIn {

    @JsonProperty("timeout")
    long getConnectionTimeoutMillis();

    @JsonProperty("userDN")
    String getUserDNPattern();

    @JsonProperty("anonymousAllowed")
    boolean getEmptyPasswordAllowed();

    @JsonProperty("hasher")
    String getHasherClassName();

    @JsonIgnore
    Hasher getHasher();

    @JsonIgnore
    String getStatementType();

    @JsonProperty("className")
    String getAuthenticationClassName();

    @JsonIgnore
    Object getAuthentication();

    @JsonUnwrapped(prefix = "local")
    TransportAddress getLocalAddress();

    @JsonUnwrapped(prefix = "server")
    TransportAddress getServerAddress();

    @JsonProperty("usernameConversion")
    UsernameConversionType getUsernameConversionType();

    @JsonProperty("primary")
    AuthenticationServiceDescriptor getPrimaryServiceConfigurations();

    @JsonProperty("secondary")
    AuthenticationServiceDescriptor getSecondaryServiceConfigurations();
}
