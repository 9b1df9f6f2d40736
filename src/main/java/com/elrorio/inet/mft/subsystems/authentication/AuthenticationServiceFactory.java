package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

/**
 * Creates authentication services based on their configurations.
 *
 * @see AuthenticationService
 * @see AuthenticationServiceDescriptor
 */
public interface AuthenticationServiceFactory {

    /**
     * Creates an authentication service based on the provided configuration.
     *
     * @param authenticationServiceConfiguration configuration of the authentication service
     * @return an authentication service based on the provided configuration
     * @throws AuthenticationServiceException if the authentication service cannot be created
     */
    ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor authenticationServiceConfiguration) throws AuthenticationServiceException;
}
