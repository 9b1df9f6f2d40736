package com.elrorio.inet.gateway.operation.log;

/**
 * A factory of {@link LogRecordRepository}
 */
public interface LogRepositoryFactory {

    /**
     * Creates the {@link LogRecordRepository}.
     *
     * @param config the factory configuration
     * @return the log record repository
     * @throws Exception if creation fails
     */
    LogRecordRepository createRepository(LogServiceConfiguration config) throws Exception;
}
