package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.util.ServiceComponent;
import com.elrorio.util.ServiceException;

public interface MonitorConfigProvider extends ServiceComponent {

    MonitorServiceConfiguration getConfiguration() throws ServiceException;

    MonitorServiceConfiguration setConfiguration(MonitorServiceConfiguration configuration) throws ServiceException;

}
