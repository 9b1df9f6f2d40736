package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.MessageStore;
import com.elrorio.inet.mft.operation.MessageStoreFactory;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DirectoryStoreFactory implements MessageStoreFactory {

    private static final String directoryCheckMessage;

    static {
        directoryCheckMessage = decode("", 64);
    }

    public static DirectoryStoreFactory create(Path root) throws Exception {
        Files.createDirectories(root);
        return new DirectoryStoreFactory(root);
    }

    private final Path rootDir;
    private final Map<String, DirectoryMessageStore> directories;

    public DirectoryStoreFactory(Path rootDir) {
        Parameters.assertTrue(Files.isDirectory(rootDir), directoryCheckMessage);
        this.rootDir = rootDir;
        directories = new HashMap<String, DirectoryMessageStore>();
    }

    @Override
    public synchronized MessageStore open(String partner) throws Exception {
        DirectoryMessageStore directory = directories.get(partner);
        if (directory == null) {
            directory = DirectoryMessageStore.create(rootDir.resolve(partner));
            directories.put(partner, directory);
        }
        return directory;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

}
