package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.util.ApplicationMarker;

/**
 * Log service descriptor.
 */
@ApplicationMarker
public interface LogServiceDescriptor {

    /**
     * Returns log service configuration for this descriptor.
     *
     * @return log service configuration
     */
    LogServiceConfiguration asServiceConfiguration();
}
