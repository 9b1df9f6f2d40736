package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationFactory;
import com.elrorio.util.OperationException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;

public class DatabaseConfigurationFile implements DatabaseConfigurationFactory {

    private final DataFile<DatabaseConfiguration> dataFile;

    public DatabaseConfigurationFile(DataFile<DatabaseConfiguration> dataFile) {
        Preconditions.checkNotNull(dataFile);
        this.dataFile = dataFile;
    }

    public static DatabaseConfigurationFile create(Path configurationFile, String encryptionKey) {
        DataFile<DatabaseConfiguration> dataFile =
                new ComponentFile<DatabaseConfiguration>(
                        new FileSource(configurationFile),
                        new DatabaseConfigurationCodec(encryptionKey)
                );
        return new DatabaseConfigurationFile(dataFile);
    }

    @Override
    public DatabaseConfiguration read() throws OperationException {
        try {
            return this.dataFile.read();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public void write(DatabaseConfiguration configuration) throws OperationException {
        try {
            this.dataFile.write(configuration);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

}
