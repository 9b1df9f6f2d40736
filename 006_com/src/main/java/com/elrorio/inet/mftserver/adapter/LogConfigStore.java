package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.LogConfig;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.LogManager;

/**
 * Stores the logging configuration in memory and in a file.
 */
public class LogConfigStore implements LogConfig {
    private final Path savePath;
    private final Path loadPath;
    private final AtomicReference<String> configText;

    public LogConfigStore(String initialConfig, Path savePath, Path loadPath) {
        Parameters.assertNotNull(initialConfig);
        this.configText = new AtomicReference<>(initialConfig);
        Parameters.assertNotNull(savePath);
        this.savePath = savePath;
        Parameters.assertNotNull(loadPath);
        this.loadPath = loadPath;
    }

    @Override
    public String getConfig() {
        return configText.get();
    }

    @Override
    public synchronized void setConfig(String newConfig) throws Exception {
        byte[] bytes = newConfig.getBytes(StandardCharsets.UTF_8);
        try (InputStream stream = new ByteArrayInputStream(bytes)) {
            LogManager.getLogManager().readConfiguration(stream);
        }
        configText.set(newConfig);
        Files.write(savePath, bytes);
    }

    @Override
    public InputStream openStream() throws Exception {
        return Files.newInputStream(loadPath);
    }
}
