package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseMigrator;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;
import com.elrorio.inet.mft.subsystems.gui.template.TemplateException;

public class FileDatabaseConfigStore implements DatabaseMigrator {

    public static FileDatabaseConfigStore open(Path rootDirectory, String password){
        return new FileDatabaseConfigStore(new ComponentFile<>(new FileSource(rootDirectory), new DatabaseConfigSerializer(password)));
    }

    private final DataFile<DatabaseConfiguration> file;

    public FileDatabaseConfigStore(DataFile<DatabaseConfiguration> file) {
        Parameters.assertNotNull(file);
        this.file = file;
    }

    @Override
    public DatabaseConfiguration load() throws com.elrorio.util.FlowGuard {
        try {
            return file.read();
        } catch (Exception e) {
            throw new com.elrorio.util.FlowGuard(e);
        }
    }

    @Override
    public void save(DatabaseConfiguration configuration) throws com.elrorio.util.FlowGuard {
        try {
            file.write(configuration);
        } catch (Exception e) {
            throw new com.elrorio.util.FlowGuard(e);
        }
    }
}
