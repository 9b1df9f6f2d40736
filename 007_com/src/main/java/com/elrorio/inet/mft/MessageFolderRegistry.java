package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.as2.MessageStore;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Allows storing {@link com.elrorio.inet.Message2 messages} on disk.
 */
public class MessageFolderRegistry implements MessageStoreRegistry {

    private final Path root;
    private final Map<String, MessageFolder> stores;

    private static final String notDirectoryMessage;

    static {
        // decodes the message text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
            index++;
        } while (index < chars.length);
        notDirectoryMessage = new String(chars).intern();
    }

    /**
     * Opens a directory and uses it to store messages. Creates it if it does
     * not exist.
     *
     * @param path path to directory
     * @return newly created registry
     * @throws IOException if I/O error occurs
     */
    public static MessageFolderRegistry open(final Path path) throws Exception {
        Files.createDirectories(path);

        return new MessageFolderRegistry(path);
    }

    /**
     * Creates registry on given directory. The directory should exist before the call.
     *
     * @param root path to directory
     */
    public MessageFolderRegistry(final Path root) {
        Parameters.assertTrue(Files.isDirectory(root), notDirectoryMessage);

        this.root = root;
        stores = new HashMap<String, MessageFolder>();
    }

    @Override
    public synchronized MessageStore getStore(final String name) throws Exception {
        MessageFolder agentMessageStore = stores.get(name);
        if (agentMessageStore == null) {
            final Path base = root.toAbsolutePath().normalize();
            if (!base.resolve(name).normalize().startsWith(base)) {
                throw new IllegalArgumentException(name);
            }
            final Path directory = root.resolve(name);
            agentMessageStore = MessageFolder.open(directory);
            stores.put(name, agentMessageStore);
        }

        return agentMessageStore;
    }
}
