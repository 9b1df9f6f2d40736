package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.operation.ManagerConfigurationAccessor;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.nio.file.Path;

import static com.elrorio.util.Parameters.assertNotNull;

public class ManagerConfigurationStore implements ManagerConfigurationAccessor {

    private final DataFile<ManagerConfiguration> file;

    public static ManagerConfigurationStore open(Path path, String key) {
        return new ManagerConfigurationStore(new ComponentFile<ManagerConfiguration>(new FileSource(path), new ManagerConfigurationCodec(key)));
    }

    public ManagerConfigurationStore(DataFile<ManagerConfiguration> configurationFile) {
        assertNotNull(configurationFile);
        this.file = configurationFile;
    }

    @Override
    public ManagerConfiguration getConfiguration() throws WrappedException {
        try {
            return file.read();
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void setConfiguration(ManagerConfiguration value) throws WrappedException {
        try {
            file.write(value);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }
}
