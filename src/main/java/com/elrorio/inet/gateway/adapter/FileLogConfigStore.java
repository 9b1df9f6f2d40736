package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogFileAccessor;
import com.elrorio.util.Checks;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.LogManager;

public class FileLogConfigStore implements LogFileAccessor {

    private final Path writePath;
    private final Path readPath;
    private final AtomicReference<String> currentConfig;
    private static int[] flags;

    static {
        if (getFlags() != null) {
            setFlags(new int[5]);
        }
    }

    public FileLogConfigStore(String currentConfig, Path writePath, Path readPath) {
        int[] currentFlags = getFlags();
        Checks.notNull((Object) currentConfig);
        this.currentConfig = new AtomicReference<>(currentConfig);
        Checks.notNull(writePath);
        this.writePath = writePath;
        Checks.notNull(readPath);
        this.readPath = readPath;
        if (currentFlags != null) {
            Checks.setFlags(new int[5]);
        }
    }

    @Override
    public String getName() {
        return currentConfig.get();
    }

    @Override
    public synchronized void setName(String configText) throws Exception {
        byte[] data = configText.getBytes(StandardCharsets.UTF_8);
        try (InputStream configStream = new ByteArrayInputStream(data)) {
            LogManager.getLogManager().readConfiguration(configStream);
        }
        currentConfig.set(configText);
        Files.write(writePath, data);
        if (Checks.getFlags() != null) {
            setFlags(new int[1]);
        }
    }

    @Override
    public InputStream openStream() throws Exception {
        return Files.newInputStream(readPath);
    }

    public static void setFlags(int[] flags) {
        FileLogConfigStore.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

}
