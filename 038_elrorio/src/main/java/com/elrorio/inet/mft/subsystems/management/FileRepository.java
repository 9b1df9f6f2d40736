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

    public static FileRepository repositoryFor(FileRepositoryConfiguration configuration) throws Exception {
        return repositoryFor(configuration.monitorsDirectories, configuration.vfsDirectories,
                configuration.usersRootDirectories, configuration.debugDirectories, configuration.keystoreDirectories,
                configuration.logDirectories, configuration.datastoreDirectories);
    }

    public static FileRepository repositoryFor(File[] monitorsDirectories, File[] vfsDirectories,
                                               File[] usersRootDirectories, File[] debugDirectories,
                                               File[] keystoreDirectories, File[] logDirectories,
                                               File[] datastoreDirectories) throws Exception {
        RestrictedFileService monitorDirService =
                RestrictedFileService.create(monitorsDirectories, new File[0]);
        RestrictedFileService vfsDirService =
                RestrictedFileService.create(vfsDirectories, new File[0]);
        RestrictedFileService usersRootDirService =
                RestrictedFileService.create(usersRootDirectories, new File[0]);
        RestrictedFileService debugDirService =
                RestrictedFileService.create(debugDirectories, new File[0]);
        RestrictedFileService keystoreDirService =
                RestrictedFileService.create(keystoreDirectories, new File[0]);
        RestrictedFileService logDirService =
                RestrictedFileService.create(logDirectories, new File[0]);
        RestrictedFileService datastoreDirService =
                RestrictedFileService.create(datastoreDirectories, new File[0]);

        return new FileRepository(monitorDirService, vfsDirService, usersRootDirService, debugDirService, keystoreDirService, logDirService, datastoreDirService);
    }

    public FileRepository(FileService monitorsDirService,
                          FileService vfsDirService,
                          FileService usersRootDirService,
                          FileService debugDirService,
                          FileService keystoreFileService,
                          FileService logDirService,
                          FileService datastoreDirService) {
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
        return decodedStrings[6]
                + monitorsDirService + decodedStrings[0]
                + vfsDirService + decodedStrings[4]
                + usersRootDirService + decodedStrings[1]
                + keystoreFileService + decodedStrings[3]
                + debugDirService + decodedStrings[2]
                + logDirService + decodedStrings[5]
                + datastoreDirService + '}';
    }

    private static final String[] decodedStrings;

    // Decodes the string table from two encoded blocks; each chunk after the first is preceded by its length.
    static {
        String[] decoded = new String[7];
        int decodedIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 16;
        int i = -1;
        int seed = 86;
        boolean lastBlock = false;
        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            decoded[decodedIndex++] = new String(chars).intern();
            if ((i += chunkLength) < length) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 19;
            i = -1;
            seed = 96;
            lastBlock = true;
        }
        decodedStrings = decoded;
    }
}
