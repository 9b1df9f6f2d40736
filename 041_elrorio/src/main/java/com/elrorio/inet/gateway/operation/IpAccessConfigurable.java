package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.OperationFailedException;

public interface IpAccessConfigurable extends Repository {

    IpAccessConfiguration getConfiguration() throws OperationFailedException;

    IpAccessConfiguration setConfiguration(IpAccessConfiguration configuration) throws OperationFailedException;
}
