package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;
import com.elrorio.util.RestrictedFileService;

import java.io.File;

public class FileRepository {

    private static final String[] toStringLabels;

    // Decodes the label table from two encoded parts, each using its own key; every
    // chunk is prefixed by its length and each character is XOR-ed with the key and
    // a position-dependent value.
    static {
        String str = "";
        int iter = "".length();
        int chunk = 22;
        int offset = -1;
        int key = 41;
        boolean secondPart = false;
        String[] data = new String[7];
        int m = 0;

        while (true) {
            char[] arr = str.substring(++offset, offset + chunk).toCharArray();
            int pos = 0;
            do {
                arr[pos] = (char) (arr[pos] ^ (key ^ chunkKey2(pos)));
                pos++;
            } while (pos < arr.length);

            data[m++] = new String(arr).intern();
            if ((offset += chunk) < iter) {
                chunk = str.charAt(offset);
            } else if (!secondPart) {
                str = "";
                iter = "".length();
                chunk = 35;
                offset = -1;
                key = 60;
                secondPart = true;
            } else {
                toStringLabels = data;
                break;
            }
        }
    }

    private static int chunkKey2(int pos) {
        switch (pos % 7) {
            case 0: return 'z';
            case 1: return '{';
            case 2: return '-';
            case 3: return 'j';
            case 4: return 'y';
            case 5: return 0x7F;
            default: return '{';
        }
    }

    public static FileRepository repositoryFor(FileRepositoryConfiguration fileRepositoryConfiguration) throws Exception {
        return FileRepository.repositoryFor(
                fileRepositoryConfiguration.monitorsDirectories,
                fileRepositoryConfiguration.vfsDirectories,
                fileRepositoryConfiguration.usersRootDirectories,
                fileRepositoryConfiguration.debugDirectories,
                fileRepositoryConfiguration.keystoreDirectories,
                fileRepositoryConfiguration.logDirectories,
                fileRepositoryConfiguration.datastoreDirectories);
    }

    public static FileRepository repositoryFor(File[] monitorDirectories, File[] vfsDirectories, File[] userRootDirectories, File[] debugDirectories, File[] keystoreDirectories, File[] loggingDirectories, File[] datastoreDirectories) throws Exception {
        return new FileRepository(RestrictedFileService.create(monitorDirectories, new File[]{}), RestrictedFileService.create(vfsDirectories, new File[]{}), RestrictedFileService.create(userRootDirectories, new File[]{}), RestrictedFileService.create(debugDirectories, new File[]{}), RestrictedFileService.create(keystoreDirectories, new File[]{}), RestrictedFileService.create(loggingDirectories, new File[]{}), RestrictedFileService.create(datastoreDirectories, new File[]{}));
    }

    private final FileService monitorsDirService;
    private final FileService vfsDirService;
    private final FileService usersRootDirService;
    private final FileService keystoreFileService;
    private final FileService debugDirService;
    private final FileService logDirService;
    private final FileService datastoreDirService;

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
        return toStringLabels[5] + monitorsDirService + toStringLabels[1] + vfsDirService + toStringLabels[2] + usersRootDirService + toStringLabels[0] + keystoreFileService + toStringLabels[3] + debugDirService + toStringLabels[4] + logDirService + toStringLabels[6] + datastoreDirService + '}';
    }

}
