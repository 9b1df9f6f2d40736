package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;
import com.elrorio.util.RootedFileService;

import java.io.File;

public class FileRepository {

    private final FileService monitorsDirService;
    private final FileService vfsDirService;
    private final FileService usersRootDirService;
    private final FileService keystoreFileService;
    private final FileService debugDirService;
    private final FileService logDirService;
    private final FileService datastoreDirService;

    public static FileRepository repositoryFor(FileRepositoryConfiguration configuration) throws Exception {
        return repositoryFor(configuration.monitorsDirectories, configuration.vfsDirectories, configuration.usersRootDirectories, configuration.debugDirectories, configuration.keystoreDirectories, configuration.logDirectories, configuration.datastoreDirectories);
    }

    public static FileRepository repositoryFor(File[] monitorsDirs, File[] vfsDirs, File[] usersRootDirs, File[] debugDirs, File[] keystoreDirs, File[] logDirs, File[] datastoreDirs) throws Exception {
        File[] emptyFiles = new File[0];
        FileService monitorsFileService = RootedFileService.create(monitorsDirs, emptyFiles);
        FileService vfsFileService = RootedFileService.create(vfsDirs, emptyFiles);
        FileService usersRootFileService = RootedFileService.create(usersRootDirs, emptyFiles);
        FileService debugFileService = RootedFileService.create(debugDirs, emptyFiles);
        FileService keystoreFileService = RootedFileService.create(keystoreDirs, emptyFiles);
        FileService loggingFileService = RootedFileService.create(logDirs, emptyFiles);
        FileService datastoreFileService = RootedFileService.create(datastoreDirs, emptyFiles);

        FileRepository fileRepository = new FileRepository(monitorsFileService, vfsFileService, usersRootFileService, debugFileService, keystoreFileService, loggingFileService, datastoreFileService);
        return fileRepository;
    }

    public FileRepository(FileService monitorsDirService, FileService vfsDirService, FileService usersRootDirService, FileService debugDirService, FileService keystoreFileService, FileService logDirService, FileService datastoreDirService) {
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
        return messages[2] + monitorsDirService +
               messages[4] + vfsDirService +
               messages[3] + usersRootDirService +
               messages[1] + keystoreFileService +
               messages[0] + debugDirService +
               messages[5] + logDirService +
               messages[6] + datastoreDirService +
               '}';
    }
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        int seed = 1;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second packed block with another seed
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            offset = -1;
            seed = 93;
            secondPart = true;
        }

        messages = decoded;
    }
}
