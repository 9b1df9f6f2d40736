package com.elrorio.inet.gateway.operation.log;

public interface LogRepositoryFactory {

    LogRecordRepository create(LogServiceConfiguration config) throws Exception;
}
