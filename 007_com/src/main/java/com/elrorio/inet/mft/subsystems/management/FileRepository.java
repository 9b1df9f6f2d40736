package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;
import com.elrorio.util.RestrictedFileService;

import java.io.File;

public class FileRepository {
    private final FileService monitorsDirService;
    private final FileService vfsDirService;
    private final FileService usersRootDirService;
    private final FileService keystoreFileService;
    private final FileService debugDirService;
    private final FileService logDirService;
    private final FileService datastoreDirService;
    private static final String[] labels;
    static {
        // Decodes the obfuscated label table, stored in two consecutive parts.
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int position = -1;
        int seed = 89;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 35;
            position = -1;
            seed = 102;
            secondPart = true;
        }
        labels = strings;
    }

    public static FileRepository repositoryFor(FileRepositoryConfiguration config) throws Exception {
        return repositoryFor(
            config.monitorsDirectories, 
            config.vfsDirectories, 
            config.usersRootDirectories, 
            config.debugDirectories, 
            config.keystoreDirectories,
            config.logDirectories,
            config.datastoreDirectories
        );
    }

    public static FileRepository repositoryFor(
        File[] monitorsDirectories, 
        File[] vfsDirectories, 
        File[] usersRootDirectories, 
        File[] debugDirectories, 
        File[] keystoreDirectories, 
        File[] logDirectories, 
        File[] datastoreDirectories
    ) throws Exception {
        File[] empty = new File[0];
        return new FileRepository(
            RestrictedFileService.create(monitorsDirectories, empty),
            RestrictedFileService.create(vfsDirectories, empty),
            RestrictedFileService.create(usersRootDirectories, empty),
            RestrictedFileService.create(debugDirectories, empty),
            RestrictedFileService.create(keystoreDirectories, empty),
            RestrictedFileService.create(logDirectories, empty),
            RestrictedFileService.create(datastoreDirectories, empty)
        );
    }

    public FileRepository(
        FileService monitorsDirService, 
        FileService vfsDirService, 
        FileService usersRootDirService, 
        FileService debugDirService,
        FileService keystoreFileService,
        FileService logDirService,
        FileService datastoreDirService
    ) {
        Parameters.assertNotNull(monitorsDirService);
        this.monitorsDirService = monitorsDirService;
        Parameters.assertNotNull(vfsDirService);
        this.vfsDirService = vfsDirService;
        Parameters.assertNotNull(usersRootDirService);
        this.usersRootDirService = usersRootDirService;
        Parameters.assertNotNull(debugDirService);
        this.debugDirService = debugDirService;
        Parameters.assertNotNull(keystoreFileService);
        this.keystoreFileService = keystoreFileService;
        Parameters.assertNotNull(logDirService);
        this.logDirService = logDirService;
        Parameters.assertNotNull(datastoreDirService);
        this.datastoreDirService = datastoreDirService;
    }

    public FileService monitorDirService() {
        return monitorsDirService;
    }

    public FileService vfsDirService() {
        return vfsDirService;
    }

    public FileService usersRootDirService() {
        return usersRootDirService;
    }

    public FileService debugDirService() {
        return debugDirService;
    }

    public FileService keystoreFileService() {
        return keystoreFileService;
    }

    public FileService loggingDirService() {
        return logDirService;
    }

    public FileService datastoreDirService() {
        return datastoreDirService;
    }

    @Override
    public String toString() {
        return labels[5] + monitorsDirService + 
            labels[3] + vfsDirService + 
            labels[1] + usersRootDirService + 
            labels[6] + keystoreFileService + 
            labels[4] + debugDirService + 
            labels[2] + logDirService + 
            labels[0] + datastoreDirService + 
            '}';
    }
}
