package com.elrorio.inet.mft;

import com.elrorio.inet.FilePayloadMessage;
import com.elrorio.inet.FilePayloadMessageCodec;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.SignedExtendedPacket;
import com.elrorio.inet.SignedExtendedPacketCodec;
import com.elrorio.inet.SignedPacket;
import com.elrorio.inet.SignedPacketCodec;
import com.elrorio.inet.mft.operation.ResultStore;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileSystemResultStore implements ResultStore {

    private static final String[] messages = (new String[] { "", "", "", "", "", "", "", "" });

    private static final FormatConverter[] handlers = new FormatConverter[]{
            new FormatConverter(SignedPacket.class, messages[6], new SignedPacketCodec()),
            new FormatConverter(SignedExtendedPacket.class, messages[0], new SignedExtendedPacketCodec()),
            new FormatConverter(FilePayloadMessage.class, messages[7], new FilePayloadMessageCodec())
    };

    private static final Map<Class, FormatConverter> handlersByType;
    static final Map<String, FormatConverter> handlersByName;

    static {
        handlersByType = new HashMap<Class, FormatConverter>();
        handlersByName = new HashMap<String, FormatConverter>();
        for (FormatConverter converter : handlers) {
            handlersByType.put(converter.type, converter);
            handlersByName.put(converter.extension, converter);
        }
    }

    public static FileSystemResultStore create(Path path) throws Exception {
        Files.createDirectories(path);
        return new FileSystemResultStore(path);
    }

    private final Path root;
    private final Logger logger;

    public FileSystemResultStore(Path root) {
        Parameters.assertTrue(Files.isDirectory(root), messages[3]);
        this.root = root;
        logger = Logger.getLogger(messages[1]);
    }

    @Override
    public synchronized void write(String path, PayloadMessage payload) {
        final FormatConverter handler = findHandler(payload.getClass());
        try {
            handler.writeTempFile(payload, resolveDirectory(path));
        } catch (Exception e) {
            logWriteFailure(path, payload, e);
        }
    }

    @Override
    public synchronized void writeFile(String path, FilePayloadMessage sft, Path temp) {
        final FormatConverter handler = findHandler(sft.getClass());
        try {
            handler.storeConverted(sft, temp, resolveDirectory(path));
        } catch (Exception e) {
            logWriteFailure(path, sft, e);
        }
    }

    @Override
    public synchronized com.elrorio.inet.mft.operation.ResultTree listTree(String path) {
        try {
            final Path directory = resolveDirectory(path);
            ResultTreeVisitor visitor = new ResultTreeVisitor();
            Files.walkFileTree(directory, visitor);
            return ResultTreeVisitor.resultOf(visitor);
        } catch (Exception e) {
            logListFailure(path, e);
        }
        return null;
    }

    private FormatConverter findHandler(Class type) {
        final FormatConverter handler = handlersByType.get(type);
        Parameters.assertTrue(handler != null, messages[4] + type);
        return handler;
    }

    private Path resolveDirectory(String path) throws Exception {
        Path base = root.toAbsolutePath().normalize();
        Path directory = base.resolve(path).normalize();
        if (!directory.startsWith(base)) {
            throw new IllegalArgumentException(path);
        }
        Files.createDirectories(directory);
        return directory;
    }

    private void logWriteFailure(String path, PayloadMessage payloadMessage, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, String.format(messages[2], payloadMessage, path), e);
    }

    private void logListFailure(String path, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, String.format(messages[5], path), e);
    }

    public static void setEnabled(boolean enabled) {
        FileSystemResultStore.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static boolean enabled = true;

}
