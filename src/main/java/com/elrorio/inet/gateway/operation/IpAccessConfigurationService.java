package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface IpAccessConfigurationService extends Service {

    IpAccessConfiguration getIpAccessConfiguration() throws ServiceException;

    IpAccessConfiguration setIpAccessConfiguration(IpAccessConfiguration configuration) throws ServiceException;
}
