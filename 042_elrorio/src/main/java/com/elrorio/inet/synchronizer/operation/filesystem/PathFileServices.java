package com.elrorio.inet.synchronizer.operation.filesystem;

import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.FileRetriever;
import com.elrorio.util.FileService;
import com.elrorio.util.FileService.Entry;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RestrictedFileService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class PathFileServices {

    private static final Entry[] EMPTY_ENTRIES = new Entry[0];

    private static Preconditions[] traceBuffer;

    private final Path root;
    private final FileService localService;
    private final FileService remoteService;

    public PathFileServices(Path root, FileService localService, FileService remoteService) {
        Preconditions.requireNonNull(root);
        this.root = root;
        Preconditions.requireNonNull(localService);
        this.localService = localService;
        Preconditions.requireNonNull(remoteService);
        this.remoteService = remoteService;
    }

    /**
     * Creates both directories if needed and returns a new {@code PathFileServices} instance
     * backed by restricted file services on them.
     *
     * @param localRoot directory backing the first file service, also used as root
     * @param remoteRoot directory backing the second file service
     * @return new {@code PathFileServices} instance
     * @throws Exception if a directory or file service cannot be created
     */
    public static PathFileServices create(Path localRoot, Path remoteRoot) throws Exception {
        Preconditions[] buffer = getTraceBuffer();
        Files.createDirectories(localRoot);
        RestrictedFileService localFileService = RestrictedFileService.create(new File[] {localRoot.toFile()}, new File[] {});
        Preconditions[] buffer0 = buffer;
        Files.createDirectories(remoteRoot);
        RestrictedFileService remoteFileService = RestrictedFileService.create(new File[]{remoteRoot.toFile()}, new File[]{});
        PathFileServices result = new PathFileServices(localRoot, localFileService, remoteFileService);
        if (buffer0 == null) {
            Preconditions.setMessage("");
        }
        return result;
    }

    public Path getRoot() {
        return root;
    }

    public Entry listDirectory(Account account, FileRetriever parent, String contentType) throws Exception {
        try (com.elrorio.inet.synchronizer.domain.File folder = account.directoryFor(parent, contentType, null)) {
            return folder.visitBy(new DirectoryEntryVisitor(folder)).toEntry();
        }
    }

    public void createDirectory(Account account, FileRetriever parent, String contentType, String folderName) throws Exception {
        try (com.elrorio.inet.synchronizer.domain.File folder = account.directoryFor(parent, contentType, null)) {
            try (com.elrorio.inet.synchronizer.domain.File file = folder.resolveDirectory(folderName)) {
                file.createDirectory();
            }
        }
    }

    public Entry listLocal(String path) throws Exception {
        return localService.list(path);
    }

    public void createLocalDirectory(String name, String content) throws Exception {
        localService.createDirectory(name, content);
    }

    public Entry listRemote(String path) throws Exception {
        return remoteService.list(path);
    }

    public void createRemoteDirectory(String name, String content) throws Exception {
        remoteService.createDirectory(name, content);
    }

    public Entry listRoots() {
            File[] filesystemRoots = FileUtils.listRoots();
            int index = 0;
            Entry[] entries = new Entry[filesystemRoots.length];
            for (File filesystemRoot : filesystemRoots) {
                entries[index++] = new Entry(filesystemRoot.getName().isEmpty() ? filesystemRoot.getPath() : filesystemRoot.getName(),
                        filesystemRoot.getAbsolutePath(), EMPTY_ENTRIES,
                        filesystemRoot.isDirectory(), 0, filesystemRoot.lastModified(),
                        filesystemRoot.isDirectory(), EMPTY_ENTRIES);
            }
            Arrays.sort(entries);
            return new Entry("", "", EMPTY_ENTRIES, true,
                    0, 0, false, entries);
    }

    public static void setTraceBuffer(Preconditions[] traceBuffer) {
        PathFileServices.traceBuffer = traceBuffer;
    }

    public static Preconditions[] getTraceBuffer() {
        return PathFileServices.traceBuffer;
    }

    static {
        if (getTraceBuffer() == null) {
            setTraceBuffer(new Preconditions[4]);
        }
    }
}
