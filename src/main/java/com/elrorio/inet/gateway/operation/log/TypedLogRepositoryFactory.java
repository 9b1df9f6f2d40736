package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Preconditions;

/**
 * Associates a {@link LogType} to a {@link LogRepositoryFactory}
 */
public class TypedLogRepositoryFactory implements LogRepositoryFactory {
    public final LogType              type;
    public final LogRepositoryFactory factory;

    /**
     * Create a new instance of {@link TypedLogRepositoryFactory}
     *
     * @param type the type to associate to the factory
     * @param factory the <code>LogRepositoryFactory</code> instance to delegate to
     */
    public TypedLogRepositoryFactory(LogType type, LogRepositoryFactory factory) {
        Preconditions.checkNotNull(type);
        this.type = type;
        Preconditions.checkNotNull(factory);
        this.factory = factory;
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public LogRecordRepository createRepository(LogServiceConfiguration config) throws Exception {
        return factory.createRepository(config);
    }
}
