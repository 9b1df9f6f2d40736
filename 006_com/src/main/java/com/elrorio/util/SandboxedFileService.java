package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.elrorio.inet.mftserver.adapter.FileServiceException;

public class SandboxedFileService implements FileService {

    private static final Entry[] emptyArray = new Entry[0];

    private final Set<File> allowedRoots;
    private final Set<File> deniedFiles;
    private final FileFilter visibleFilter;

    public static SandboxedFileService create(File[] allowed, File[] denied) throws IOException {
        Set<File> deniedFiles = toCanonicalSet(denied);
        Set<File> allowedRoots = new HashSet<File>();
        for (File file : allowed) {
            file = file.getCanonicalFile();
            if (!deniedFiles.contains(file)) {
                allowedRoots.add(file);
            }
        }
        return new SandboxedFileService(allowedRoots, deniedFiles);
    }

    private static Set<File> toCanonicalSet(File[] files) throws IOException {
        Set<File> set = new HashSet<File>();
        for (File file : files) {
            set.add(file.getCanonicalFile());
        }
        return set;
    }

    protected SandboxedFileService(Set<File> allowedRoots, Set<File> deniedFiles) {
        Parameters.assertFalse(allowedRoots.isEmpty(), emptyRootsMessage);
        this.allowedRoots = allowedRoots;
        Parameters.assertNotNull(deniedFiles);
        this.deniedFiles = deniedFiles;
        visibleFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !SandboxedFileService.this.deniedFiles.contains(pathname);
            }
        };
    }

    @Override
    public Entry list(String path) throws FileServiceException {
        try {

            if (path == null || path.isEmpty()) {
                return rootEntry();
            }

            File directory = new File(path).getCanonicalFile();
            if (!isAllowed(directory)) {
                return rootEntry();
            }

            return listDirectory(directory);

        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createFile(String parent, String path) throws FileServiceException {
        try {

            File file = new File(parent, path).getCanonicalFile();

            if(file.isFile()) {
                return;
            }

            checkNotDenied(file);
            checkAllowed(file);

            Files.createFile(file.toPath());

        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String parent, String directoryName) throws FileServiceException {
        try {
            File file = new File(parent, directoryName).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            FileUtils2.createDirectories(file);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String directory) throws FileServiceException {
        try {
            File file = new File(directory).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            FileUtils2.createDirectories(file);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void deleteDirectory(String directory) throws FileServiceException {
        try {
            File file = new File(directory).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            if(!file.isDirectory()) {
                throw new FileServiceException();
            }
            FileUtils2.delete(file, true);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public boolean exists(String parent, String name) throws FileServiceException {
        try {

            if (parent == null || parent.isEmpty()) {
                return false;
            }

            File file = new File(parent, name).getCanonicalFile();
            if (!isAllowed(file)) {
                return false;
            }

            return file.exists();

        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public boolean allowed(String parent) throws FileServiceException {
        try {
            File file = new File(parent).getCanonicalFile();
            return isAllowed(file);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    private boolean isAllowed(File file) {
        if (deniedFiles.contains(file)) {
            return false;
        }

        do {
            if (allowedRoots.contains(file)) {
                return true;
            }

        } while ((file = file.getParentFile()) != null);

        return false;
    }

    private void checkNotDenied(File file) throws DeniedFileException {
        if (deniedFiles.contains(file)) {
            throw new DeniedFileException();
        }
    }

    private void checkAllowed(File file) throws NotAllowedException {
        if (!isAllowed(file)) {
            throw new NotAllowedException();
        }
    }

    private Entry rootEntry() {
        Entry[] allowed = new Entry[allowedRoots.size()];
        int i = 0;
        for(File root : allowedRoots) {
            allowed[i++] = new Entry(
                    root.getName().isEmpty() ? root.getPath() : root.getName(),
                    root.getAbsolutePath(),
                    emptyArray,
                    root.isDirectory(),
                    0L,
                    root.lastModified(),
                    root.isDirectory(),
                    emptyArray
            );
        }
        Arrays.sort(allowed);
        return new Entry("", "", emptyArray, true, 0L, 0L, false, allowed);
    }

    private Entry listDirectory(File file) {
        File[] listing = file.listFiles(visibleFilter);

        if (listing == null || listing.length == 0) {
            return toEntry(file, true, emptyArray);
        } else {
            List<Entry> entries = new ArrayList<Entry>(listing.length);
            for (File entry : listing) {
                if (deniedFiles.contains(entry)) {
                    continue;
                }
                entries.add(toEntry(entry, true, emptyArray));
            }

            Collections.sort(entries);
            return toEntry(file, true, entries.toArray(new Entry[0]));
        }
    }

    private Entry toEntry(File file, boolean readable, Entry[] children) {
        return new Entry(
                file.getName().isEmpty() ? file.getPath() : file.getName(),
                file.getAbsolutePath(),
                parentEntries(file),
                file.isDirectory(),
                file.length(),
                file.lastModified(),
                readable,
                children
        );
    }

    private Entry[] parentEntries(File file) {
        List<Entry> entries = new ArrayList<Entry>();
        while ((file = file.getParentFile()) != null) {
            entries.add(0, new Entry(
                    file.getName().isEmpty() ? file.getPath() : file.getName(),
                    file.getAbsolutePath(),
                    emptyArray,
                    file.isDirectory(),
                    0L,
                    0L,
                    false,
                    emptyArray
            ));

            if (allowedRoots.contains(file)) {
                break;
            }
        }

        return entries.toArray(new Entry[0]);
    }

    private static final String emptyRootsMessage = "".intern();
}
