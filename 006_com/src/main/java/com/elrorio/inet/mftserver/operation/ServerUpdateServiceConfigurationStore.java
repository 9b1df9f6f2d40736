package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Store;
import com.elrorio.util.WrappedException;

/**
 * Store for managing the server update services.
 */
public interface ServerUpdateServiceConfigurationStore extends Store {

    /**
     * Looks up and returns the server update service configuration.
     *
     * @return Server update service configuration
     * @throws WrappedException if the configuration cannot be looked up
     */
    ServerUpdateServiceConfiguration getServerUpdateServiceConfiguration() throws WrappedException;

    /**
     * Creates or updates a server update service configuration.
     *
     * @param serviceConfiguration Server update service configuration
     * @return Server update service configuration
     * @throws WrappedException if the configuration cannot be stored
     */
    ServerUpdateServiceConfiguration setServerUpdateServiceConfiguration(ServerUpdateServiceConfiguration serviceConfiguration) throws WrappedException;
}
