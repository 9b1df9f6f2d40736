package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.radius.RadiusAuthenticationServiceDescriptor;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type"
    )
@JsonSubTypes({
    @JsonSubTypes.Type(value = AccountAuthenticationServiceDescriptor.class, name = "AccountAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = CustomAuthenticationServiceDescriptor.class, name = "CustomAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = DBAccessAuthenticationServiceDescriptor.class, name = "DBAccessAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = DBAuthenticationServiceDescriptor.class, name = "DBAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = LDAPAccessAuthenticationServiceDescriptor.class, name = "LDAPAccessAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = LDAPAuthenticationServiceDescriptor.class, name = "LDAPAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = NtlmServiceDescriptor.class, name = "NtlmServiceDescriptor"),
    @JsonSubTypes.Type(value = PamAuthenticationServiceDescriptor.class, name = "PamAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = RadiusAuthenticationServiceDescriptor.class, name = "RadiusAuthenticationServiceDescriptor"),
    @JsonSubTypes.Type(value = UserMultipleAuthenticationServiceConfiguration.class, name = "UserMultipleAuthenticationServiceConfiguration")
})
public interface UserAuthenticationServiceConfigurationMixIn {

}
