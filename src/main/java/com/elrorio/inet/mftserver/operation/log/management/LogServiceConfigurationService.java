package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.ConfigException;
import com.elrorio.util.Service;

/**
 * LogService configuration descriptors management interface.
 */
public interface LogServiceConfigurationService extends Service {

    ManagementLogServiceConfiguration getLogServiceConfiguration() throws ConfigException;

    ManagementLogServiceConfiguration updateLogServiceConfiguration(
        ManagementLogServiceConfiguration configuration
    ) throws ConfigException;
}
