package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.util.Annotated;

/**
 * Log service descriptor.
 */
@Annotated
public interface LogServiceDescriptor {

    /**
     * Returns log service configuration for this descriptor.
     *
     * @return log service configuration
     */
    LogServiceConfiguration asServiceConfiguration();
}
