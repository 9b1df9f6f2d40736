package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.DatabaseLogRecordRepositoryConfiguration;
import com.elrorio.inet.gateway.operation.log.LogRecordRepository;
import com.elrorio.inet.gateway.operation.log.LogRepositoryFactory;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.util.Checks;
import com.elrorio.util.ManagedDataSource;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.Time;

import java.nio.file.Path;

public class DatabaseLogServiceFactory implements LogRepositoryFactory {

    private final Path logPath;

    public DatabaseLogServiceFactory(Path logPath) {
        Checks.notNull(logPath);
        this.logPath = logPath;
    }

    @Override
    public LogRecordRepository createRepository(LogServiceConfiguration configuration) throws Exception {
        DatabaseLogRecordRepositoryConfiguration repositoryConfiguration = configuration.getDatabaseRepositoryConfiguration();
        ManagedDataSource connectionPool = createConnectionPool(repositoryConfiguration);
        return new DatabaseLogStore(connectionPool, repositoryConfiguration.getUrl(), logPath);
    }

    private ManagedDataSource createConnectionPool(DatabaseLogRecordRepositoryConfiguration repositoryConfiguration) {
        return new PooledDataSource(repositoryConfiguration.getUrl(),
                                    repositoryConfiguration.getUsername(),
                                    repositoryConfiguration.getPassword(),
                                    repositoryConfiguration.getConnectionPoolSize(),
                                    Time.millis(repositoryConfiguration.getConnectionIdleTimeMillis()));
    }

}
