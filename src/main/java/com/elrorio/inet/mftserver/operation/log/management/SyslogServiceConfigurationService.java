package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.ConfigException;
import com.elrorio.util.Service;

public interface SyslogServiceConfigurationService extends Service {

    ManagementSyslogServiceConfiguration getSyslogServiceConfiguration() throws ConfigException;

    ManagementSyslogServiceConfiguration updateSyslogServiceConfiguration(
        ManagementSyslogServiceConfiguration syslogConfiguration
    ) throws ConfigException;
}
