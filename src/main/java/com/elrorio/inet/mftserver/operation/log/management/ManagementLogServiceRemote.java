package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.Service;
import com.elrorio.util.UtilException;

/**
 * Access to the management log service configuration.
 */
public interface ManagementLogServiceRemote extends Service {

    /**
     * Loads the current management log service configuration.
     *
     * @return current configuration
     * @throws UtilException when configuration cannot be loaded
     */
    ManagementLogServiceConfiguration load() throws UtilException;

    /**
     * Saves the supplied management log service configuration.
     *
     * @param configuration configuration to save
     * @return updated configuration
     * @throws UtilException when configuration cannot be saved
     */
    ManagementLogServiceConfiguration save(ManagementLogServiceConfiguration configuration) throws UtilException;
}
