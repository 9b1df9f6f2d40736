package com.elrorio.inet.mft;

import com.elrorio.inet.ControlMessage;
import com.elrorio.inet.ControlMessageCodec;
import com.elrorio.inet.EventMessage;
import com.elrorio.inet.EventMessageCodec;
import com.elrorio.inet.FileMessage;
import com.elrorio.inet.FileMessageCodec;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.subsystems.as2.MessageStore;
import com.elrorio.inet.mft.operation.Operation;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of {@link MessageStore} which stores
 * messages on disk.
 */
public class MessageFolder implements MessageStore {

    private final static MessageFormat2[] formats;
    private final static Map<Class, MessageFormat2> formatsByClass;
    final static Map<String, MessageFormat2> formatsByExtension;
    private final Path directory;
    private final Logger logger;

    private static int[] xorKey;
    private static final String[] strings;

    static {
        // decodes the string table, then registers the known message formats
        String[] decoded = new String[8];
        int count = 0;
        setXorKey(new int[4]);
        String packed = "";
        int packedLength = packed.length();
        char partLength = '/';
        int position = -1;
        int seed = 87;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '9';
            position = -1;
            seed = 84;
            lastBlock = true;
        }
        strings = decoded;

        formats = new MessageFormat2[]{
            new MessageFormat2(ControlMessage.class, strings[5], new ControlMessageCodec()),
            new MessageFormat2(EventMessage.class, strings[4], new EventMessageCodec()),
            new MessageFormat2(FileMessage.class, strings[2], new FileMessageCodec())
        };

        formatsByClass = new HashMap<>();
        formatsByExtension = new HashMap<>();
        for (MessageFormat2 format : formats) {
            formatsByClass.put(format.type, format);
            formatsByExtension.put(format.extension, format);
        }
    }

    /**
     * Opens a directory and uses it to store messages. Creates it if it does
     * not exist.
     *
     * @param path path to folder to use
     * @return newly created folder
     * @throws IOException if I/O error occurs
     */
    public static MessageFolder open(Path path) throws Exception {
        Files.createDirectories(path);

        return new MessageFolder(path);
    }

    /**
     * Creates instance working with given directory. Directory should exist
     * before this call.
     *
     * @param directory path to folder to use
     */
    public MessageFolder(Path directory) {
        Parameters.assertTrue(Files.isDirectory(directory), strings[1]);

        this.directory = directory;
        this.logger = Logger.getLogger(strings[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void store(String agent, Message2 message) {
        final MessageFormat2 format = formatFor(message.getClass());
        try {
            Path agentDirectory = resolveDirectory(agent);
            format.writeToTemp(message, agentDirectory);
        } catch (Exception e) {
            logStoreFailure(agent, message, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void storeFile(String agent, FileMessage message, Path file) {
        final MessageFormat2 format = formatFor(message.getClass());
        try {
            Path agentDirectory = resolveDirectory(agent);
            format.moveIntoPlace(message, file, agentDirectory);
        } catch (Exception e) {
            logStoreFailure(agent, message, e);
        }
    }

    @Override
    public synchronized Operation collect(String agent) {
        try {
            Path agentDirectory = resolveDirectory(agent);

            final FileLocatingVisitor visitor = new FileLocatingVisitor();
            Files.walkFileTree(agentDirectory, visitor);

            return FileLocatingVisitor.getOperation(visitor);
        } catch (Exception e) {
            logFailure(agent, e);
            return null;
        }
    }

    private MessageFormat2 formatFor(final Class type) {
        final MessageFormat2 format = formatsByClass.get(type);
        Parameters.assertTrue(format != null, strings[7] + type);
        return format;
    }

    private Path resolveDirectory(String path) throws Exception {
        final Path base = directory.toAbsolutePath().normalize();
        if (!base.resolve(path).normalize().startsWith(base)) {
            throw new IllegalArgumentException(path);
        }
        return Files.createDirectories(directory.resolve(path));
    }

    private void logStoreFailure(final String agent, final Message2 message, final Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                Level.WARNING,
                String.format(
                    strings[6],
                    message, agent
                ),
                e
            );
        }
    }

    private void logFailure(final String agent, final Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], agent), e);
        }
    }

    public static void setXorKey(int[] key) {
        xorKey = key;
    }

    public static int[] getXorKey() {
        return xorKey;
    }
}
