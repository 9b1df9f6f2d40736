package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.Service;
import com.elrorio.util.UtilException;

/**
 * Access to the Syslog management log configuration.
 */
public interface ManagementSyslogServiceRemote extends Service {

    /**
     * Loads the current Syslog management log configuration.
     *
     * @return current configuration
     * @throws UtilException when configuration cannot be loaded
     */
    ManagementSyslogServiceConfiguration load() throws UtilException;

    /**
     * Saves the supplied Syslog management log configuration.
     *
     * @param configuration configuration to save
     * @return updated configuration
     * @throws UtilException when configuration cannot be saved
     */
    ManagementSyslogServiceConfiguration save(ManagementSyslogServiceConfiguration configuration) throws UtilException;
}
