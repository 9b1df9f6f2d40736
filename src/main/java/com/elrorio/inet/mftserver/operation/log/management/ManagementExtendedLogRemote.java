package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.Service;
import com.elrorio.util.UtilException;

/**
 * Access to the management extended-log configuration.
 */
public interface ManagementExtendedLogRemote extends Service {

    /**
     * Loads the current management extended-log configuration.
     *
     * @return current configuration
     * @throws UtilException when configuration cannot be loaded
     */
    ManagementExtendedLogConfiguration load() throws UtilException;

    /**
     * Saves the supplied management extended-log configuration.
     *
     * @param configuration configuration to save
     * @return updated configuration
     * @throws UtilException when configuration cannot be saved
     */
    ManagementExtendedLogConfiguration save(ManagementExtendedLogConfiguration configuration) throws UtilException;
}
