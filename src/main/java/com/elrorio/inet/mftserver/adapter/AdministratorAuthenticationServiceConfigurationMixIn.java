package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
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
import com.elrorio.util.ClassMarker;

@JsonTypeInfo(
   use = JsonTypeInfo.Id.NAME,
   include = JsonTypeInfo.As.PROPERTY,
   property = "type"
)
@JsonSubTypes({@JsonSubTypes.Type(
   value = PasswordAuthenticationServiceConfiguration.class,
   name = "RepositoryAdministratorAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = DatabaseAccessAuthenticationServiceConfiguration.class,
   name = "DatabaseAccessAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = LdapAccessAuthenticationServiceConfiguration.class,
   name = "LdapAccessAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = LdapAuthenticationServiceConfiguration.class,
   name = "LdapAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = NtlmAuthenticationServiceConfiguration.class,
   name = "NtlmAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = PamAuthenticationServiceConfiguration.class,
   name = "PamAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = RadiusAuthenticationServiceConfiguration.class,
   name = "RadiusAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = SqlAuthenticationServiceConfiguration.class,
   name = "SqlAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = CustomAuthenticationServiceConfiguration.class,
   name = "CustomAdministratorAuthenticationServiceConfiguration"
), @JsonSubTypes.Type(
   value = MultipleAuthenticationServiceConfiguration.class,
   name = "MultipleAuthenticationServiceConfiguration"
)})
@ClassMarker
public interface AdministratorAuthenticationServiceConfigurationMixIn {
}
