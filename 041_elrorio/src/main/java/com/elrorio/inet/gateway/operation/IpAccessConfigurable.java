package com.elrorio.inet.gateway.operation;

import com.elrorio.util.ConnectionGateway;
import com.elrorio.util.OperationFailedException;

public interface IpAccessConfigurable extends ConnectionGateway {

    IpAccessConfiguration getConfiguration() throws OperationFailedException;

    IpAccessConfiguration setConfiguration(IpAccessConfiguration configuration) throws OperationFailedException;
}
