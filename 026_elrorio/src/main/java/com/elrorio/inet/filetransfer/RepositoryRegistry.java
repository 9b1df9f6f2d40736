package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.StorageOperations;
import com.elrorio.inet.mft.operation.StorageProvider;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class RepositoryRegistry implements StorageProvider {

    private static final String directoryError;
    private final Path root;
    private final Map<String, FileRepository> repositories;

    public static RepositoryRegistry create(Path root) throws Exception {
        Files.createDirectories(root);
        return new RepositoryRegistry(root);
    }

    public RepositoryRegistry(Path root) {
        Parameters.assertTrue(Files.isDirectory(root), directoryError);
        this.root = root;
        this.repositories = new HashMap<>();
    }

    @Override
    public synchronized StorageOperations get(String connectionName) throws Exception {
        FileRepository repo = repositories.get(connectionName);
        if (repo == null) {
            repo = FileRepository.create(root.resolve(connectionName));
            repositories.put(connectionName, repo);
        }
        return repo;
    }

    static {
        directoryError = decode("");
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (76 ^ mask));
        }
        return new String(chars).intern();
    }
}
