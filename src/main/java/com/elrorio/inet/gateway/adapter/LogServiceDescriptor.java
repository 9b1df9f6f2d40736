package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.util.Internal;

@Internal
public interface LogServiceDescriptor {

    LogServiceConfiguration asServiceConfiguration();
}
