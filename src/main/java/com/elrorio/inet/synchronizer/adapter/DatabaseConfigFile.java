package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.database.DatabaseConfigStore;
import com.elrorio.inet.synchronizer.operation.database.DatabaseConfiguration;
import com.elrorio.util.Checks;
import com.elrorio.util.OperationException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;

/**
 * {@link DataFile} implementation of {@link DatabaseConfigStore}.
 *
 */
public class DatabaseConfigFile implements DatabaseConfigStore {

    private final DataFile<DatabaseConfiguration> file;

    /**
     * Constructor, creates an instance of {@link DatabaseConfigFile} that will read data
     * configuration from a specific data file.
     *
     * @param file data file to read configuration from
     */
    public DatabaseConfigFile(DataFile<DatabaseConfiguration> file) {
        Checks.notNull(file);
        this.file = file;
    }

    public static DatabaseConfigFile create(Path configFile, String encryptionKey) {
        return new DatabaseConfigFile(new ComponentFile<>(new FileSource(configFile), new DatabaseConfigCodec(encryptionKey)));
    }

    /**
     * Reads the database configuration from a {@link DataFile}.
     *
     * @return the database configuration
     *
     * @throws OperationException if an error occurs during read operation
     */
    @Override
    public DatabaseConfiguration readConfiguration() throws OperationException {
        try {
            return file.read();
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    /**
     * Writes the specified database configuration to a data file.
     *
     * @param configuration the database configuration to be written
     *
     * @throws OperationException if an error occurs during write operation
     */
    @Override
    public void writeConfiguration(DatabaseConfiguration configuration) throws OperationException {
        try {
            file.write(configuration);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

}
