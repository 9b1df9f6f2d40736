package com.elrorio.inet.filetransfer;

import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.DetailedRecordCodec;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.ExtendedRecordCodec;
import com.elrorio.inet.KeyRecordCodec;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.DataStore;
import com.elrorio.inet.mft.operation.OperationResult;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple implementation of a message store where messages are stored in flat files.
 */
public class DirectoryStore implements DataStore {

    private static final FileTypeHandler[] handlers;
    private static final Map<Class, FileTypeHandler> handlersByClass;
    static final Map<String, FileTypeHandler> handlersByName;
    private final Path directory;
    private final Logger logger;
    private static boolean strictMode;

    private static final String[] strings;

    public static DirectoryStore create(Path directory) throws Exception {
        Files.createDirectories(directory);
        return new DirectoryStore(directory);
    }

    public DirectoryStore(Path directory) {
        Parameters.assertTrue(Files.isDirectory(directory), strings[6]);
        this.directory = directory;
        logger = Logger.getLogger(strings[2]);
    }

    @Override
    public synchronized void storeMessage(String recipientCertificateId, Message2 message) {
        FileTypeHandler handler = handlerFor(message.getClass());
        try {
            handler.writeTo(message, resolveDirectory(recipientCertificateId));
        } catch (Exception ex) {
            logStoreFailure(recipientCertificateId, message, ex);
        }
    }

    @Override
    public synchronized void storeFile(String senderCertificateId, DetailedMessage header, Path file) {
        FileTypeHandler handler = handlerFor(header.getClass());
        try {
            handler.complete(header, file, resolveDirectory(senderCertificateId));
        } catch (Exception ex) {
            logStoreFailure(senderCertificateId, header, ex);
        }
    }

    @Override
    public synchronized OperationResult scan(String senderCertificateId) {
        try {
            Path recipientPath = resolveDirectory(senderCertificateId);
            PathMatchVisitor visitor = new PathMatchVisitor();
            Files.walkFileTree(recipientPath, visitor);
            return PathMatchVisitor.getResult(visitor);
        } catch (Exception ex) {
            logScanFailure(senderCertificateId, ex);
            return null;
        }
    }

    private FileTypeHandler handlerFor(Class messageClass) {
        FileTypeHandler fileTypeHandler = handlersByClass.get(messageClass);
        Parameters.assertTrue(fileTypeHandler != null, strings[5] + messageClass);
        return fileTypeHandler;
    }

    private Path resolveDirectory(String id) throws Exception {
        Path base = directory.toAbsolutePath().normalize();
        Path resolved = base.resolve(id).normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException("Invalid certificate ID: " + id);
        }
        return Files.createDirectories(resolved);
    }

    private void logStoreFailure(String certId, Message2 messageie, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], messageie, certId), throwable);
        }
    }

    private void logScanFailure(String certId, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[0], certId), throwable);
        }
    }

    // Decodes the packed string constants; each character is XOR-ed with a key and a seven-entry mask.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '3';
        setStrictMode(true);
        int key = 57;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0019';
            position = -1;
            key = 8;
            lastPart = true;
        }
        strings = decoded;
    }

    public static void setStrictMode(boolean strictMode) {
        DirectoryStore.strictMode = strictMode;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static boolean isLenient() {
        return !isStrictMode();
    }

    static {
        handlers = new FileTypeHandler[]{ new FileTypeHandler(KeyRecordMessage.class, strings[1], new KeyRecordCodec(), null), new FileTypeHandler(ExtendedMessage.class, strings[4], new ExtendedRecordCodec(), null), new FileTypeHandler(DetailedMessage.class, strings[7], new DetailedRecordCodec(), null) };
        handlersByClass = new HashMap<Class, FileTypeHandler>();
        handlersByName = new HashMap<String, FileTypeHandler>();
        final FileTypeHandler[] array = DirectoryStore.handlers;
    while (true) {
      for (final FileTypeHandler fileTypeHandler : array) {
             DirectoryStore.handlersByClass.put(fileTypeHandler.handledClass, fileTypeHandler);
             DirectoryStore.handlersByName.put(fileTypeHandler.extension, fileTypeHandler);
      }
      break;
    }
    }
}
