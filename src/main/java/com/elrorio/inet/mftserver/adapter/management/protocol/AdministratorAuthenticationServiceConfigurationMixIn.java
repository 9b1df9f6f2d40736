package com.elrorio.inet.mftserver.adapter.management.protocol;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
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
import com.elrorio.util.ApplicationMarker;

@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = SqlAuthenticationServiceConfiguration.class, name = "SqlAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = RadiusAuthenticationServiceConfiguration.class, name = "RadiusAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = PasswordAuthenticationServiceConfiguration.class, name = "PasswordAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = PamAuthenticationServiceConfiguration.class, name = "PamAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = NtlmAuthenticationServiceConfiguration.class, name = "NtlmAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = MultipleAuthenticationServiceConfiguration.class, name = "MultipleAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = LdapAuthenticationServiceConfiguration.class, name = "LdapAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = LdapAccessAuthenticationServiceConfiguration.class, name = "LdapAccessAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = DatabaseAccessAuthenticationServiceConfiguration.class, name = "DatabaseAccessAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = CustomAuthenticationServiceConfiguration.class, name = "CustomAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = AdministratorSsoAuthenticationServiceConfiguration.class, name = "AdministratorSsoAuthenticationServiceConfiguration"),
    @JsonSubTypes.Type(value = AdministratorConfirmationServiceConfiguration.class, name = "AdministratorConfirmationServiceConfiguration")
})
@ApplicationMarker
public interface AdministratorAuthenticationServiceConfigurationMixIn {
}
