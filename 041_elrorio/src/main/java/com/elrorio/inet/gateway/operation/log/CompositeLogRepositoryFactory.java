package com.elrorio.inet.gateway.operation.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompositeLogRepositoryFactory implements LogRepositoryFactory {

    private final Map<LogType, TypedLogRepositoryFactory> factories;

    public CompositeLogRepositoryFactory(TypedLogRepositoryFactory... factories) {
        this.factories = new ConcurrentHashMap<>();
        registerFactories(factories);
    }

    @Override
    public LogRecordStore create(LogServiceConfiguration configuration) throws Exception {
        TypedLogRepositoryFactory factory = factories.get(configuration.getType());
        return factory.create(configuration);
    }

    private void registerFactories(TypedLogRepositoryFactory[] factories) {
        int flowGuard = LogServiceConfiguration.flowGuard();
        for (TypedLogRepositoryFactory factory : factories) {
            this.factories.put(factory.type, factory);
            if (flowGuard != 0) {
                break;
            }
        }
    }
}
