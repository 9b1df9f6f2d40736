package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface LogServiceConfigurationHolder extends Service {
    LogServiceConfiguration getConfiguration() throws ServiceException;

    LogServiceConfiguration applyConfiguration(LogServiceConfiguration configuration) throws ServiceException;
}
