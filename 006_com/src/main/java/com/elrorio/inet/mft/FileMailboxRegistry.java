package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ResultStore;
import com.elrorio.inet.mft.operation.ResultStoreRegistry;
import com.elrorio.util.Parameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class FileMailboxRegistry implements ResultStoreRegistry {

    private static final String notDirectoryMessage;
    private final Path directory;
    private final Map<String, FileSystemResultStore> sessions;

    // Decodes the class's constant string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (67 ^ mask));
            index++;
        } while (index < chars.length);
        notDirectoryMessage = new String(chars).intern();
    }

    public static FileMailboxRegistry create(Path sessionsDirectory) throws Exception {
        
        Files.createDirectories(sessionsDirectory);

        return new FileMailboxRegistry(sessionsDirectory);
    }
    
    public FileMailboxRegistry(Path sessionsDirectory) {

        Parameters.assertTrue(Files.isDirectory(sessionsDirectory), notDirectoryMessage);

        this.directory = sessionsDirectory;
        this.sessions = new HashMap<String, FileSystemResultStore>();
    }


    @Override
    public synchronized ResultStore getSession(String sessionId) throws Exception {

        FileSystemResultStore result = sessions.get(sessionId);

        if (result == null) {
            Path sessionDirectory = directory.resolve(sessionId);
            result = FileSystemResultStore.create(sessionDirectory);
            sessions.put(sessionId, result);
        }

        return result;
    }
}
