package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mftserver.operation.authentication.user.CustomUserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.user.GoogleAuthenticatorUserConfirmationServiceConfiguration;

/**
 * User confirmation factor serialization configuration.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = PFServiceDescriptor.class, name = "PHONE"),
        @JsonSubTypes.Type(value = GoogleAuthenticatorUserConfirmationServiceConfiguration.class, name = "TOTP"),
        @JsonSubTypes.Type(value = CustomUserConfirmationServiceConfiguration.class, name = "CUSTOM"),
})
public interface UserConfirmationServiceConfigurationMixIn {

    /**
     * Only WRITE operations are supported.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    String getPassword();
}
