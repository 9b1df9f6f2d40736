package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationStore;
import com.elrorio.util.Checks;
import com.elrorio.util.OperationException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;

public class DatabaseConfigurationFile implements DatabaseConfigurationStore {

	public static DatabaseConfigurationFile forPath(Path path, String encryptionKey) {
		return new DatabaseConfigurationFile(
			new ComponentFile<>(new FileSource(path), new DatabaseConfigurationCodec(encryptionKey))
		);
	}

	private final DataFile<DatabaseConfiguration> configFile;

	public DatabaseConfigurationFile(DataFile<DatabaseConfiguration> configFile) {
		Checks.notNull(configFile);
		this.configFile = configFile;
	}

	@Override
	public DatabaseConfiguration read() throws OperationException {
		try {
			return configFile.read();
		} catch (Exception e) {
			throw new OperationException(e);
		}
	}

	@Override
	public void write(DatabaseConfiguration databaseConfig) throws OperationException {
		try {
			configFile.write(databaseConfig);
		} catch (Exception e) {
			throw new OperationException(e);
		}
	}
}
