package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.DataStore;
import com.elrorio.inet.mft.operation.StoreProvider;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StoreRegistry implements StoreProvider {

    private final Path root;
    private final Map<String, DirectoryStore> stores;

    private static final String message;

    public static StoreRegistry create(Path root) throws Exception {
        Files.createDirectories(root);
        return new StoreRegistry(root);
    }

    public StoreRegistry(Path root) {
        Parameters.assertTrue(Files.isDirectory(root), message);
        this.root = root;
        this.stores = new HashMap<>();
    }

    @Override
    public synchronized DataStore getStore(String id) throws Exception {
        DirectoryStore store = stores.get(id);
        if (store == null) {
            store = DirectoryStore.create(resolveStorePath(id));
            stores.put(id, store);
        }
        return store;
    }

    private Path resolveStorePath(String id) {
        Path base = root.toAbsolutePath().normalize();
        Path resolved = base.resolve(id).normalize();
        if (!resolved.startsWith(base)) {
            throw new IllegalArgumentException("Invalid store ID: " + id);
        }
        return resolved;
    }

    // Decodes the string constant; each character is XOR-ed with a key and a seven-entry mask.
    static {
        char[] chars = "".toCharArray();
        int key = 50;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }
}
