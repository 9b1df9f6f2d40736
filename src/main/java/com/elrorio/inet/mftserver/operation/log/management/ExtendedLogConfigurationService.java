package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.ConfigException;
import com.elrorio.util.Service;

public interface ExtendedLogConfigurationService extends Service {

    ManagementExtendedLogConfiguration getExtendedLogConfiguration() throws ConfigException;

    ManagementExtendedLogConfiguration updateExtendedLogConfiguration(
        ManagementExtendedLogConfiguration managementLogConfiguration
    ) throws ConfigException;
}
