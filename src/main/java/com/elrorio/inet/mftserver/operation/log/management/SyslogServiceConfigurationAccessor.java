package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.ConfigException;
import com.elrorio.util.Service;

public interface SyslogServiceConfigurationAccessor extends Service {

    ManagementSyslogServiceConfiguration getSyslogConfiguration() throws ConfigException;

    ManagementSyslogServiceConfiguration updateSyslogConfiguration(
        ManagementSyslogServiceConfiguration syslogConfiguration
    ) throws ConfigException;
}
