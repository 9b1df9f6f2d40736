package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.web.LogoUpdateOperation;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.util.WrappedException;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;

public class FileLogoConfigurationStore implements LogoUpdateOperation {

    private static final String missingLogoMessage = "".intern();
    private final Path[] paths;

    public FileLogoConfigurationStore(Path... paths) {
        Parameters.assertNotNull(paths);
        this.paths = paths;
    }

    @Override
    public WebLogoConfiguration getLogoConfiguration() throws WrappedException {
        try {
            for (Path path : paths) {
                if (Files.exists(path)) {
                    byte[] data = IoUtils.readBytes(path.toFile());
                    return new WebLogoConfiguration(data, 0);
                }
            }

            throw new NotFoundException(missingLogoMessage);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public WebLogoConfiguration updateLogoConfiguration(WebLogoConfiguration configuration) throws WrappedException {
        try {
            IoUtils.writeBytes(configuration.getData(), paths[0].toFile());
            return configuration;
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }
}
