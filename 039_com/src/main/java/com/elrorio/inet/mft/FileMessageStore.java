package com.elrorio.inet.mft;

import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.ExtendedRecordCodec;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.KeyRecordCodec;
import com.elrorio.inet.Message2;
import com.elrorio.inet.DetailedMessage;
import com.elrorio.inet.DetailedRecordCodec;
import com.elrorio.inet.mft.operation.StoredOperation;
import com.elrorio.inet.mft.operation.TransferOperation2;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileMessageStore implements TransferOperation2 {

    private static final FileTypeHandler[] handlers;
    private static final Map<Class, FileTypeHandler> handlersByClass;
    static final Map<String, FileTypeHandler> handlersByName;
    private static String workingDirectory;
    private static final String[] decodedStrings;

    static {
        setWorkingDirectory("");
        String[] strings = new String[8];
        int count = decodeChunks("", 5, 10, strings, 0);
        decodeChunks("", '/', 124, strings, count);
        decodedStrings = strings;

        FileTypeHandler[] fileTypeHandlerArray = new FileTypeHandler[3];
        fileTypeHandlerArray[0] = new FileTypeHandler(KeyRecordMessage.class, decodedStrings[0], new KeyRecordCodec());
        fileTypeHandlerArray[1] = new FileTypeHandler(ExtendedMessage.class, decodedStrings[3], new ExtendedRecordCodec());
        fileTypeHandlerArray[2] = new FileTypeHandler(DetailedMessage.class, decodedStrings[7], new DetailedRecordCodec());
        handlers = fileTypeHandlerArray;

        handlersByClass = new HashMap<Class, FileTypeHandler>();
        handlersByName = new HashMap<String, FileTypeHandler>();

        for (FileTypeHandler handler : handlers) {
            handlersByClass.put(handler.type, handler);
            handlersByName.put(handler.extension, handler);
        }
    }

    // Splits the encoded data into chunks, each chunk's length given by the character preceding it
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(data.substring(index, index + length), key);
            if ((index += length) >= data.length()) {
                return count;
            }
            length = data.charAt(index);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static FileMessageStore create(Path path) throws Exception {
        Files.createDirectories(path);
        return new FileMessageStore(path);
    }

    private final Path directory;
    private final Logger logger;

    public FileMessageStore(Path directory) {
        Parameters.assertTrue(Files.isDirectory(directory), decodedStrings[1]);
        this.directory = directory;
        this.logger = Logger.getLogger(decodedStrings[6]);
    }

    @Override
    public synchronized void sendMessage(String destination, Message2 message) {
        FileTypeHandler handler = findHandler(message.getClass());
        try {
            handler.writeToDirectory(message, resolveDirectory(destination));
        } catch (Exception e) {
            logSendFailure(destination, message, e);
        }
    }

    @Override
    public synchronized void sendFile(String destination, DetailedMessage message, Path path) {
        FileTypeHandler handler = findHandler(message.getClass());
        try {
            handler.importFile(message, path, resolveDirectory(destination));
        } catch (Exception e) {
            logSendFailure(destination, message, e);
        }
    }

    @Override
    public synchronized StoredOperation receiveMessages(String name) {

        try {
            Path directory = resolveDirectory(name);

            HandlerLookupVisitor handlerLookupVisitor = new HandlerLookupVisitor();
            Files.walkFileTree(directory, handlerLookupVisitor);

            return HandlerLookupVisitor.getMatch(handlerLookupVisitor);
        } catch (Exception e) {
            logReceiveFailure(name, e);
            return null;
        }
    }

    private FileTypeHandler findHandler(Class type) {
        FileTypeHandler result = handlersByClass.get(type);
        Parameters.assertTrue(null != result, decodedStrings[4] + type);
        return result;
    }

    private Path resolveDirectory(String destination) throws Exception {
        return Files.createDirectories(directory.resolve(destination));
    }

    private void logSendFailure(String destination, Message2 message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(decodedStrings[2], message, destination), t);
        }
    }

    private void logReceiveFailure(String destination, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(decodedStrings[5], destination), t);
        }
    }

    public static void setWorkingDirectory(String w) {
        workingDirectory = w;
    }

    public static String getWorkingDirectory() {
        return workingDirectory;
    }
}
