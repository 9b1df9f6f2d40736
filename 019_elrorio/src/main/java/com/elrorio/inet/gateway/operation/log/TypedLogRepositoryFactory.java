package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Preconditions;

public class TypedLogRepositoryFactory implements LogRepositoryFactory {
    public final LogType type;
    public final LogRepositoryFactory factory;

    public TypedLogRepositoryFactory(LogType type, LogRepositoryFactory factory) {
        Preconditions.checkNotNull(type);
        this.type = type;
        Preconditions.checkNotNull(factory);
        this.factory = factory;
    }

    @Override
    public LogRecordRepository create(LogServiceConfiguration serviceConfig) throws Exception {
        return factory.create(serviceConfig);
    }
}
