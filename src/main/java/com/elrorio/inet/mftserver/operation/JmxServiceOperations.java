package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.FallbackAuthenticationService;
import com.elrorio.util.service.Service;

/**
 * Interface provides JMX service operations
 */
public interface JmxServiceOperations extends Service<FallbackAuthenticationService> {
    JmxServiceConfiguration getConfiguration();

    void setJmxConfiguration(JmxServiceConfiguration configuration);
}
