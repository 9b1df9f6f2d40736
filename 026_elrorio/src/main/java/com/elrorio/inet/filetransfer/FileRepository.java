package com.elrorio.inet.filetransfer;

import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageCodec;
import com.elrorio.inet.FileMessage;
import com.elrorio.inet.FileMessageCodec;
import com.elrorio.inet.Message;
import com.elrorio.inet.NotificationMessage;
import com.elrorio.inet.NotificationMessageCodec;
import com.elrorio.inet.mft.operation.StorageOperations;
import com.elrorio.inet.mft.operation.WalkResult;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileRepository implements StorageOperations {

    private static final String[] strings;
    private static Parameters[] parameters;
    private static final FileTypeHandler[] handlers;
    private static final Map<Class, FileTypeHandler> handlersByClass;
    static final Map<String, FileTypeHandler> handlersByName;
    private final Path root;
    private final Logger logger;

    public static FileRepository create(Path root) throws Exception {
        Files.createDirectories(root);
        return new FileRepository(root);
    }

    public FileRepository(Path root) {
        Parameters.assertTrue(Files.isDirectory(root), strings[3]);
        this.root = root;
        logger = Logger.getLogger(strings[0]);
    }

    @Override
    public synchronized void storeMessage(String remoteSite, Message message) {
        FileTypeHandler handler = handlerFor(message.getClass());
        try {
            handler.write(message, resolveDirectory(remoteSite));
        } catch (Exception e) {
            logStoreFailure(remoteSite, message, e);
        }
    }

    @Override
    public synchronized void storeFile(String remoteSite, FileMessage message, Path dir) {
        FileTypeHandler handler = handlerFor(message.getClass());
        try {
            handler.moveFile(message, dir, resolveDirectory(remoteSite));
        } catch (Exception e) {
            logStoreFailure(remoteSite, message, e);
        }
    }

    @Override
    public synchronized WalkResult walk(String remoteSite) {
        try {
            Path siteDir = resolveDirectory(remoteSite);
            DirectoryWalker walker = new DirectoryWalker();
            Files.walkFileTree(siteDir, walker);
            return DirectoryWalker.getResult(walker);
        } catch (Exception e) {
            logWalkFailure(remoteSite, e);
            return null;
        }
    }

    private FileTypeHandler handlerFor(Class messageType) {
        FileTypeHandler handler = handlersByClass.get(messageType);
        Parameters.assertTrue(handler != null, strings[2] + messageType);
        return handler;
    }

    private Path resolveDirectory(String remoteSite) throws Exception {
        return Files.createDirectories(root.resolve(remoteSite));
    }

    private void logStoreFailure(String remoteSite, Message message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1], message, remoteSite), t);
        }
    }

    private void logWalkFailure(String remoteSite, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[5], remoteSite), t);
        }
    }

    static {
        setParameters(new Parameters[2]);
        String[] decoded = new String[8];
        int count = decodeStrings("", 47, 22, decoded, 0);
        decodeStrings("", 5, 88, decoded, count);
        strings = decoded;
        handlers = new FileTypeHandler[]{
                new FileTypeHandler(DataMessage.class, strings[4], new DataMessageCodec()),
                new FileTypeHandler(NotificationMessage.class, strings[7], new NotificationMessageCodec()),
                new FileTypeHandler(FileMessage.class, strings[6], new FileMessageCodec())
        };
        handlersByClass = new HashMap<>();
        handlersByName = new HashMap<>();
        for (FileTypeHandler handler : handlers) {
            handlersByClass.put(handler.type, handler);
            handlersByName.put(handler.extension, handler);
        }
    }

    // Splits an encoded block of length-prefixed parts and decodes each part into the target table.
    private static int decodeStrings(String encoded, int partLength, int key, String[] target, int count) {
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(encoded.substring(index, index + partLength), key);
            index += partLength;
            if (index >= encoded.length()) {
                return count;
            }
            partLength = encoded.charAt(index);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static void setParameters(Parameters[] parameters) {
        FileRepository.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
