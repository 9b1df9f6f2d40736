package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Repository;

/**
 * Provides persistence of {@link DirectoryMonitorServiceConfiguration} instances.
 *
 */
public interface DirectoryMonitorConfigurationRepository extends Repository {

    /**
     * Looks up an instance of {@link DirectoryMonitorServiceConfiguration} identified by the given {@code domain}.
     *
     * @param domain virtual server domain to query the configuration by.
     * @return configuration instance or {@code null} if not found.
     */
    DirectoryMonitorServiceConfiguration getConfiguration(String domain) throws ConfigException;

    /**
     * Persists the given {@link DirectoryMonitorServiceConfiguration} instance belonging to a virtual server identified
     * by the given {@code domain}.
     *
     * @param domain virtual server domain.
     * @param config configuration object to persist.
     * @return configuration object previously assigned to the given {@code domain}.
     */
    DirectoryMonitorServiceConfiguration putConfiguration(String domain, DirectoryMonitorServiceConfiguration config) throws ConfigException;

    /**
     * Removes the {@link DirectoryMonitorServiceConfiguration} instance that belongs to a virtual server identified by
     * the given {@code domain}.
     *
     * @param domain virtual server domain to remove configuration by.
     */
    void removeConfiguration(String domain) throws ConfigException;
}
