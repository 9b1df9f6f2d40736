package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.as2.MessageStore;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DirectoryStoreRegistry implements MessageStoreRegistry {

    private final Path                     root;
    private final Map<String, DirectoryStore> registries;

    public static DirectoryStoreRegistry create(Path root) throws Exception {
        Files.createDirectories(root);
        return new DirectoryStoreRegistry(root);
    }

    public DirectoryStoreRegistry(Path root) {
        Parameters.assertTrue(Files.isDirectory(root), directoryError);
        this.root       = root;
        this.registries = new HashMap<>();
    }

    @Override
    public synchronized MessageStore getRegistry(String eventGroupId) throws Exception {
        DirectoryStore registry = registries.get(eventGroupId);
        if (registry == null) {
            registry = DirectoryStore.create(root.resolve(eventGroupId));
            registries.put(eventGroupId, registry);
        }

        return registry;
    }

    private final static String  directoryError;

    static {
        // Decodes the assertion message.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (107 ^ mask));
        }
        directoryError = new String(chars).intern();
    }

}
