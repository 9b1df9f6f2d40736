package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfigStore;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;

public class DatabaseConfigStoreFile implements DatabaseConfigStore {

    private final DataFile<DatabaseConfiguration> dataFile;

    public static DatabaseConfigStoreFile fromFile(Path file, String password) {
        return new DatabaseConfigStoreFile(new ComponentFile<>(new FileSource(file), new DatabaseConfigurationCodec(password)));
    }

    public DatabaseConfigStoreFile(DataFile<DatabaseConfiguration> dataFile) {
        Parameters.assertNotNull(dataFile);
        this.dataFile = dataFile;
    }

    @Override
    public DatabaseConfiguration load() throws WrappedException {
        try {
            return dataFile.read();
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void save(DatabaseConfiguration databaseConfiguration) throws WrappedException {
        try {
            dataFile.write(databaseConfiguration);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }
}
