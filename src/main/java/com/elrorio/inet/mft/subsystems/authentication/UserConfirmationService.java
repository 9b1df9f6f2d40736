package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.Service;

/**
 * A service for confirming a user identity via out of band means.
 *
 * @see UserConfirmationServiceFactory
 * @see UserConfirmationServiceConfiguration
 */
public interface UserConfirmationService extends Service<EventContext> {

    /**
     * Returns back the configuration of the user confirmation service.
     *
     * @return the configuration of the user confirmation service
     */
    UserConfirmationServiceConfiguration getConfiguration();
}
