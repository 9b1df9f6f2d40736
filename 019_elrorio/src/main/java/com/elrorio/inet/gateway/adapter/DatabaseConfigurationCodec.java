package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.StringEncryptor;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseConfigurationCodec implements DataCodec<DatabaseConfiguration> {

    // When null, the password is stored as plain text.
    private final String encryptionKey;

    public DatabaseConfigurationCodec(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    @Override
    public DatabaseConfiguration read(InputStream input) throws IOException {
        ConfigurationProperties props = ConfigurationProperties.readValue(input);
        String url = (String) DatabaseConfigurationProperty.URL.of(props);
        String username = (String) DatabaseConfigurationProperty.USERNAME.of(props);
        String password = encryptionKey != null
                ? StringEncryptor.decrypt((String) DatabaseConfigurationProperty.PASSWORD.of(props), encryptionKey)
                : (String) DatabaseConfigurationProperty.PASSWORD.of(props);
        int poolSize = (Integer) DatabaseConfigurationProperty.CONNECTION_POOL_SIZE.of(props);
        long ttl = (Long) DatabaseConfigurationProperty.IDLE_CONNECTION_TTL.of(props);
        Long period = (Long) DatabaseConfigurationProperty.SYNCHRONIZATION_PERIOD.of(props);
        return new DatabaseConfiguration(url, username, password, poolSize, ttl, period);
    }

    @Override
    public void write(DatabaseConfiguration configuration, OutputStream output) throws IOException {
        ConfigurationProperties props = new ConfigurationProperties();

        DatabaseConfigurationProperty.URL.set(configuration.getUrl(), props);
        DatabaseConfigurationProperty.USERNAME.set(configuration.getUsername(), props);
        DatabaseConfigurationProperty.PASSWORD.set(encryptionKey != null
                ? StringEncryptor.encrypt(configuration.getPassword(), encryptionKey)
                : configuration.getPassword(), props);
        DatabaseConfigurationProperty.CONNECTION_POOL_SIZE.set(configuration.getConnectionPoolSize(), props);
        DatabaseConfigurationProperty.IDLE_CONNECTION_TTL.set(configuration.getIdleConnectionTtlMillis(), props);
        DatabaseConfigurationProperty.SYNCHRONIZATION_PERIOD.set(configuration.getSynchronizationPeriodMillis(), props);

        ConfigurationProperties.writeValue(props, output);
    }

}
