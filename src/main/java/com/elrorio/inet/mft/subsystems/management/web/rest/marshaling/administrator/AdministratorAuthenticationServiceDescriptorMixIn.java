package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.administrator.CustomAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.DatabaseAccessAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAccessAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.MultipleAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.NtlmAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PamAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.RadiusAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.StatementType;
import com.elrorio.util.net.TransportAddress;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Void.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = PasswordAuthenticationServiceConfiguration.class, name = "LOCAL"),
        @JsonSubTypes.Type(value = DatabaseAccessAuthenticationServiceConfiguration.class, name = "DB"),
        @JsonSubTypes.Type(value = SqlAuthenticationServiceConfiguration.class, name = "DB_QUERY"),
        @JsonSubTypes.Type(value = LdapAccessAuthenticationServiceConfiguration.class, name = "LDAP"),
        @JsonSubTypes.Type(value = LdapAuthenticationServiceConfiguration.class, name = "LDAP_QUERY"),
        @JsonSubTypes.Type(value = NtlmAuthenticationServiceConfiguration.class, name = "NTLM"),
        @JsonSubTypes.Type(value = PamAuthenticationServiceConfiguration.class, name = "PAM"),
        @JsonSubTypes.Type(value = RadiusAuthenticationServiceConfiguration.class, name = "RADIUS"),
        @JsonSubTypes.Type(value = CustomAuthenticationServiceConfiguration.class, name = "CUSTOM"),
        @JsonSubTypes.Type(value = MultipleAuthenticationServiceConfiguration.class, name = "MULTIPLE")
})
public interface AdministratorAuthenticationServiceDescriptorMixIn {

    @JsonProperty("role")
    String getRoleName();

    @JsonProperty("usernameConversion")
    UsernameConversionType getUsernameConversionType();

    @JsonProperty("className")
    String getServiceClassName();

    @JsonIgnore
    StatementType getStatementType();

    @JsonProperty("hasher")
    String getPasswordHasherClassName();

    @JsonProperty("timeout")
    long getConnectionTimeoutMillis();

    @JsonProperty("userDN")
    String getUserDnPattern();

    @JsonProperty("userDN")
    String getUserDn();

    @JsonProperty("baseDN")
    String getBaseDn();

    @JsonProperty("searchUserDN")
    String getSearchUserDn();

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    String getPassword();

    @JsonProperty("useSsl")
    boolean isSslRequired();

    @JsonProperty("anonymousAllowed")
    boolean isEmptyPasswordAllowed();

    @JsonUnwrapped
    TransportAddress getAddress();

    @JsonUnwrapped(prefix = "local")
    TransportAddress getLocalAddress();

    @JsonUnwrapped(prefix = "server")
    TransportAddress getServerAddress();

}
