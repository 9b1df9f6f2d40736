package com.elrorio.inet.mft;

import com.elrorio.inet.ExtendedSignablePacket;
import com.elrorio.inet.ExtendedSignablePacketCodec;
import com.elrorio.inet.HashValue;
import com.elrorio.inet.ProfileCodec;
import com.elrorio.inet.ProfileMessage;
import com.elrorio.inet.SignablePacket;
import com.elrorio.inet.SignablePacketCodec;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.subsystems.as2.MessageStore;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DirectoryStore implements MessageStore {

    private static final String[] STRINGS;

    static {
        // Decodes the string table from two packed sources.
        String[] strings = new String[8];
        int count = 0;
        DirectoryStore.setFlags(new int[1]);
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 25;
        int seed = 48;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (seed == 48) {
                packed = "";
                packedLength = "".length();
                chunkLength = 5;
                seed = 96;
                offset = -1;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    private static final FileTypeHandler[]           handlers = new FileTypeHandler[]{
        new FileTypeHandler(SignablePacket.class,              STRINGS[1], new SignablePacketCodec()),
        new FileTypeHandler(ExtendedSignablePacket.class,      STRINGS[4], new ExtendedSignablePacketCodec()),
        new FileTypeHandler(ProfileMessage.class,              STRINGS[6], new ProfileCodec())
    };

    private static final Map<Class, FileTypeHandler> handlersByClass = new HashMap<>();

    final static Map<String, FileTypeHandler> handlersByName  = new HashMap<>();

    static {
        for (FileTypeHandler fileTypeHandler : handlers) {
            handlersByClass.put(fileTypeHandler.type,       fileTypeHandler);
            handlersByName.put(fileTypeHandler.extension,   fileTypeHandler);
        }
    }

    private final Path   root;
    private final Logger logger;

    public static DirectoryStore create(Path root) throws Exception {
        Files.createDirectories(root);
        return new DirectoryStore(root);
    }

    public DirectoryStore(Path root) {
        Parameters.assertTrue(Files.isDirectory(root), STRINGS[0]);
        this.root   = root;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public synchronized void store(String key, HashValue value) {
        FileTypeHandler<HashValue> handler = handlerFor(value.getClass());

        try {
            handler.writeTemporary(value, resolveDirectory(key));
        } catch (Exception e) {
            logStoreFailure(key, value, e);
        }
    }

    @Override
    public synchronized void storeWithFile(String key, ProfileMessage value, Path hashedFile) {
        FileTypeHandler<ProfileMessage> handler = handlerFor(value.getClass());

        try {
            handler.replaceFile(value, hashedFile, resolveDirectory(key));
        } catch (Exception e) {
            logStoreFailure(key, value, e);
        }
    }

    @Override
    public synchronized FileOperation list(String key) {
        try {
            Path directory = resolveDirectory(key);

            FileRuleVisitor visitor = new FileRuleVisitor();
            Files.walkFileTree(directory, visitor);

            return FileRuleVisitor.getMatchedOperation(visitor);
        } catch (Exception e) {
            logListFailure(key, e);
        }

        return null;
    }

    private FileTypeHandler handlerFor(Class valueClass) {
        FileTypeHandler handler = handlersByClass.get(valueClass);

        Parameters.assertTrue(handler != null, STRINGS[3] + valueClass);

        return handler;
    }

    private Path resolveDirectory(String key) throws Exception {
        return Files.createDirectories(root.resolve(key));
    }

    private void logStoreFailure(String key, HashValue value, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[7], value, key), t);
        }
    }

    private void logListFailure(String key, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[5], key), t);
        }
    }

    public static void setFlags(int[] flags) {  DirectoryStore.flags  =   flags; }
    public static int[] getFlags() {  return flags;  }

    private static int[] flags;
}
