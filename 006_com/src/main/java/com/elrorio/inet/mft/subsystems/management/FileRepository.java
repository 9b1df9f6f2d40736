package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;
import com.elrorio.util.SandboxedFileService;

import java.io.File;

public class FileRepository {

    private final FileService monitorsDirService;
    private final FileService vfsDirService;
    private final FileService usersRootDirService;
    private final FileService keystoreFileService;
    private final FileService debugDirService;
    private final FileService logDirService;
    private final FileService datastoreDirService;

    private static final int[] XOR_TABLE = {127, 110, 53, 17, 124, 63, 110};

    private static final String[] STRINGS = new String[7];

    static {
        int next = unpack("", 22, 22, STRINGS, 0);
        unpack("", 16, 72, STRINGS, next);
    }

    // Strings are kept XOR-encoded as length-prefixed segments of packed strings
    private static int unpack(String packed, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ XOR_TABLE[k % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return offset;
            }
            length = packed.charAt(index++);
        }
    }

    public static FileRepository repositoryFor(FileRepositoryConfiguration configuration) throws Exception {
        return repositoryFor(configuration.monitorsDirectories,
                configuration.vfsDirectories,
                configuration.usersRootDirectories,
                configuration.debugDirectories,
                configuration.keystoreDirectories,
                configuration.logDirectories,
                configuration.datastoreDirectories);
    }

    public static FileRepository repositoryFor(File[] monitorsDirs, File[] vfsDirs, File[] usersRootDirs, File[] debugDirs, File[] keystoreVerifyDirs, File[] logDirs, File[] datastoreDirs) throws Exception {
        File[] noFiles = new File[0];
        SandboxedFileService monitorsDirService = SandboxedFileService.create(monitorsDirs, noFiles);
        SandboxedFileService vfsDirService = SandboxedFileService.create(vfsDirs, noFiles);
        SandboxedFileService usersRootDirService = SandboxedFileService.create(usersRootDirs, noFiles);
        SandboxedFileService debugDirService = SandboxedFileService.create(debugDirs, noFiles);
        SandboxedFileService keystoreVerifyFileService = SandboxedFileService.create(keystoreVerifyDirs, noFiles);
        SandboxedFileService logDirService = SandboxedFileService.create(logDirs, noFiles);
        SandboxedFileService datastoreDirService = SandboxedFileService.create(datastoreDirs, noFiles);

        return new FileRepository(monitorsDirService, vfsDirService, usersRootDirService, debugDirService, keystoreVerifyFileService, logDirService, datastoreDirService);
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
        return STRINGS[6] + monitorsDirService +
               STRINGS[5] + vfsDirService +
               STRINGS[0] + usersRootDirService +
               STRINGS[3] + keystoreFileService +
               STRINGS[4] + debugDirService +
               STRINGS[1] + logDirService +
               STRINGS[2] + datastoreDirService +
               '}';
    }
}
