package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.StoreProvider;
import com.elrorio.inet.mft.operation.TransferOperation2;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class MessageStoreRegistry implements StoreProvider {

    private static final String directoryMessage = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (7 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static MessageStoreRegistry create(Path baseDirectory) throws Exception {
        Files.createDirectories(baseDirectory);
        return new MessageStoreRegistry(baseDirectory);
    }

    private final Path baseDirectory;
    private final Map<String, FileMessageStore> stores;

    public MessageStoreRegistry(final Path baseDirectory) {

        // assert
        Parameters.assertTrue(Files.isDirectory(baseDirectory), directoryMessage);

        this.baseDirectory = baseDirectory;
        this.stores = new HashMap<String, FileMessageStore>();
    }

    @Override
    public synchronized TransferOperation2 getStore(String store) throws Exception {

        FileMessageStore result = stores.get(store);

        if (result == null) {
            result = FileMessageStore.create(baseDirectory.resolve(store));
            stores.put(store, result);
        }

        return result;
    }
}
