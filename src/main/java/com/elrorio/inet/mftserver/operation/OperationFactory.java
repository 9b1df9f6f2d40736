package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.net.connection.Connection;

/**
 * Factory used to create MFT server operations.
 */
public interface OperationFactory {

    /**
     * Creates operation.
     *
     * @param name string reference to service should be created.
     * @return instance of {@link Operation}.
     * @throws Exception if operation cannot be created.
     */
    Operation create(String name) throws Exception;

    /**
     * Creates operation from {@link Connection}.
     *
     * @param connection based on which service should be created
     * @return instance of {@link Operation}
     * @throws Exception if operation cannot be created
     */
    Operation create(Connection connection) throws Exception;
}
