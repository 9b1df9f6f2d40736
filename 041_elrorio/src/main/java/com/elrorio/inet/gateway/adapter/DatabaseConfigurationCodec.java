package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.PasswordCipher;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseConfigurationCodec implements DataCodec<DatabaseConfiguration> {

	private final String encryptionKey;

	public DatabaseConfigurationCodec(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	@Override
	public DatabaseConfiguration read(InputStream is) throws IOException {
		ConfigurationProperties props = ConfigurationProperties.readValue(is);

		String url = (String) DatabaseConfigurationProperty.URL.of(props);
		String username = (String) DatabaseConfigurationProperty.USERNAME.of(props);
		String password = encryptionKey != null
			? PasswordCipher.decrypt((String) DatabaseConfigurationProperty.PASSWORD.of(props), encryptionKey)
			: (String) DatabaseConfigurationProperty.PASSWORD.of(props);
		int connectionPoolSize = (Integer) DatabaseConfigurationProperty.CONNECTION_POOL_SIZE.of(props);
		long idleConnectionTtlMillis = (Long) DatabaseConfigurationProperty.IDLE_CONNECTION_TTL.of(props);
		Long synchronizationPeriodMillis = (Long) DatabaseConfigurationProperty.SYNCHRONIZATION_PERIOD.of(props);

		return new DatabaseConfiguration(
			url, username, password, connectionPoolSize, idleConnectionTtlMillis, synchronizationPeriodMillis
		);
	}

	@Override
	public void write(DatabaseConfiguration data, OutputStream os) throws IOException {
		ConfigurationProperties props = new ConfigurationProperties();
		DatabaseConfigurationProperty.URL.set(data.getUrl(), props);
		DatabaseConfigurationProperty.USERNAME.set(data.getUsername(), props);
		DatabaseConfigurationProperty.PASSWORD.set(encryptionKey != null ? PasswordCipher.encrypt(data.getPassword(), encryptionKey) : data.getPassword(), props);
		DatabaseConfigurationProperty.CONNECTION_POOL_SIZE.set(data.getConnectionPoolSize(), props);
		DatabaseConfigurationProperty.IDLE_CONNECTION_TTL.set(data.getIdleConnectionTtlMillis(), props);
		DatabaseConfigurationProperty.SYNCHRONIZATION_PERIOD.set(data.getSynchronizationPeriodMillis(), props);

		ConfigurationProperties.writeValue(props, os);
	}
}
