package com.elrorio.inet.mft;

import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageCodec;
import com.elrorio.inet.FileMessage;
import com.elrorio.inet.FileMessageCodec;
import com.elrorio.inet.Message;
import com.elrorio.inet.ReceiptMessage;
import com.elrorio.inet.ReceiptMessageCodec;
import com.elrorio.inet.mft.operation.MessageStore;
import com.elrorio.inet.mft.operation.Operation;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryMessageStore implements MessageStore {

    private static final String[] strings;
    private static final MessageFileCodec[] handlers;
    private static final Map<Class, MessageFileCodec> handlersByClass;
    static final Map<String, MessageFileCodec> handlersByName;

    static {
        setParameters(null);
        String[] decoded = new String[8];
        // two packed blocks of length-prefixed segments, each with its own key
        int count = unpack("", '\u0005', 36, decoded, 0);
        unpack("", '9', 114, decoded, count);
        strings = decoded;
        handlers = new MessageFileCodec[]{
                new MessageFileCodec(DataMessage.class, strings[0], new DataMessageCodec()),
                new MessageFileCodec(ReceiptMessage.class, strings[2], new ReceiptMessageCodec()),
                new MessageFileCodec(FileMessage.class, strings[1], new FileMessageCodec())
        };
        handlersByClass = new HashMap<Class, MessageFileCodec>();
        handlersByName = new HashMap<String, MessageFileCodec>();
        for (MessageFileCodec h : handlers) {
            handlersByClass.put(h.type, h);
            handlersByName.put(h.extension, h);
        }
    }

    public static DirectoryMessageStore create(Path root) throws Exception {
        Files.createDirectories(root);
        return new DirectoryMessageStore(root);
    }

    private final Path baseDir;
    private final Logger logger;

    public DirectoryMessageStore(Path baseDir) {
        Parameters.assertTrue(Files.isDirectory(baseDir), strings[4]);
        this.baseDir = baseDir;
        logger = Logger.getLogger(strings[3]);
    }

    @Override
    public synchronized void write(String partner, Message message) {
        MessageFileCodec handler = findHandler(message.getClass());
        try {
            handler.writeToDirectory(message, resolveDirectory(partner));
        } catch (Exception e) {
            logSendFailure(partner, message, e);
        }
    }

    @Override
    public synchronized void move(String partner, FileMessage message, Path file) {
        MessageFileCodec handler = findHandler(message.getClass());
        try {
            handler.moveFile(message, file, resolveDirectory(partner));
        } catch (Exception e) {
            logSendFailure(partner, message, e);
        }
    }

    @Override
    public synchronized Operation list(String partner) {
        try {
            Path dir = resolveDirectory(partner);
            MessageFileVisitor messageFileWalker = new MessageFileVisitor();
            Files.walkFileTree(dir, messageFileWalker);
            return MessageFileVisitor.getOperation(messageFileWalker);
        } catch (Exception e) {
            logFailure(partner, e);
            return null;
        }
    }

    private MessageFileCodec findHandler(Class type) {
        MessageFileCodec handler = handlersByClass.get(type);
        Parameters.assertTrue(handler != null, strings[7] + type);
        return handler;
    }

    private Path resolveDirectory(String host) throws Exception {
        return Files.createDirectories(baseDir.resolve(host));
    }

    private void logSendFailure(String partner, Message message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[6], message, partner), cause);
        }
    }

    private void logFailure(String partner, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[5], partner), cause);
        }
    }

    private static Parameters[] parameters;

    public static void setParameters(Parameters[] parameters) {
        DirectoryMessageStore.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    // Splits a block into segments, each followed by the length of the next one, and decodes them
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(pos);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

}
