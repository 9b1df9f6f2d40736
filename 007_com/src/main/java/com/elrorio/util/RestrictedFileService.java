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

/**
 * This is an implementation of {@link FileService} that disallows access to files and directories that are explicitly
 * prohibited.
 */
@SuppressWarnings("WeakerAccess")
public class RestrictedFileService implements FileService {

    private static final Entry[] emptyEntries = {};

    private static final String emptyRootsMessage;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XORed with a position-dependent key
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] ^= 43 ^ mask;
            i++;
        } while (i < chars.length);
        emptyRootsMessage = new String(chars).intern();
    }

    private final Set<File> allowedRoots;
    private final Set<File> deniedRoots;
    private final FileFilter notDeniedFilter;

    /**
     * Creates a FileService with the specified allowed and denied files.
     *
     * @param allowedFiles
     *     An array of accessible files and directories.
     * @param deniedFiles
     *     An array of files and directories that are explicitly inaccessible.
     *
     * @return A new RestrictedFileService instance.
     *
     * @throws IOException
     *     If an I/O error occurs.
     */
    public static RestrictedFileService create(File[] allowedFiles, File[] deniedFiles) throws IOException {
        Set<File> deniedFileSet = toCanonicalSet(deniedFiles);
        Set<File> allowedFileSet = new HashSet<>();
        for (File allowedFile : allowedFiles) {
            File allowed = allowedFile.getCanonicalFile();
            if (!deniedFileSet.contains(allowed)) {
                allowedFileSet.add(allowed);
            }
        }
        return new RestrictedFileService(allowedFileSet, deniedFileSet);
    }

    private static Set<File> toCanonicalSet(File[] files) throws IOException {
        Set<File> fileSet = new HashSet<>();
        for (File file : files) {
            fileSet.add(file.getCanonicalFile());
        }
        return fileSet;
    }

    /**
     * Creates a new RestrictedFileService instance with the specified allowed and denied roots.
     *
     * @param allowedRoots
     *     The roots that are allowed to be accessed.
     * @param deniedRoots
     *     The roots that are explicitly not allowed to be accessed.
     */
    protected RestrictedFileService(Set<File> allowedRoots, Set<File> deniedRoots) {
        Parameters.assertFalse(allowedRoots.isEmpty(), emptyRootsMessage);
        this.allowedRoots = allowedRoots;
        Parameters.assertNotNull(deniedRoots);
        this.deniedRoots = deniedRoots;
        this.notDeniedFilter = file -> !this.deniedRoots.contains(file);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FileService.Entry list(String path) throws FileServiceException {
        try {
            if (path == null || path.isEmpty()) {
                return rootListing();
            } else {
                File file = new File(path).getCanonicalFile();
                if (!isAllowed(file)) {
                    return rootListing();
                } else {
                    return listDirectory(file);
                }
            }
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createFile(String parent, String child) throws FileServiceException {
        try {
            File file = new File(parent, child).getCanonicalFile();
            if (!file.isFile()) {
                checkNotDenied(file);
                checkAllowed(file);
                Files.createFile(file.toPath());
            }
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createDirectory(String parent, String directory) throws FileServiceException {
        try {
            File file = new File(parent, directory).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            FileUtil.createDirectory(file);
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createDirectory(String child) throws FileServiceException {
        try {
            File file = new File(child).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            FileUtil.createDirectory(file);
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteDirectory(String path) throws FileServiceException {
        try {
            File directory = new File(path).getCanonicalFile();
            checkNotDenied(directory);
            checkAllowed(directory);
            checkNoDeniedWithin(directory);
            if (!directory.isDirectory()) {
                throw new FileServiceException();
            }
            FileUtil.deleteDirectory(directory, true);
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists(String parent, String child) throws FileServiceException {
        try {
            if (parent == null || parent.isEmpty()) {
                return false;
            } else {
                File file = new File(parent, child).getCanonicalFile();
                if (!isAllowed(file)) {
                    return false;
                } else {
                    return file.exists();
                }
            }
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean allowed(String child) throws FileServiceException {
        try {
            return isAllowed(new File(child).getCanonicalFile());
        } catch (Exception ex) {
            throw FileServiceException.wrap(ex);
        }
    }

    private boolean isAllowed(File file) {
        if (deniedRoots.contains(file)) {
            return false;
        } else {
            do {
                if (allowedRoots.contains(file)) {
                    return true;
                }
                file = file.getParentFile();
            } while (file != null);
            return false;
        }
    }

    private void checkNotDenied(File file) throws ProhibitedFileException {
        if (deniedRoots.contains(file)) {
            throw new ProhibitedFileException();
        }
    }

    private void checkAllowed(File file) throws UnpermittedFileException {
        if (!isAllowed(file)) {
            throw new UnpermittedFileException();
        }
    }

    private void checkNoDeniedWithin(File directory) throws ProhibitedFileException {
        for (File denied : deniedRoots) {
            for (File parent = denied.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(directory)) {
                    throw new ProhibitedFileException();
                }
            }
        }
    }

    private FileService.Entry rootListing() {
        Entry[] children = new Entry[allowedRoots.size()];
        int i = 0;
        for (File root : allowedRoots) {
            children[i++] = new Entry(!root.getName().isEmpty() ? root.getName() : root.getPath(),
                root.getAbsolutePath(), emptyEntries, root.isDirectory(), 0, root.lastModified(), root.isDirectory(),
                emptyEntries);
        }
        Arrays.sort(children);
        return new Entry("", "", emptyEntries, true, 0, 0, false, children);
    }

    private FileService.Entry listDirectory(File file) {
        File[] children = file.listFiles(notDeniedFilter);
        if (children == null || children.length == 0) {
            return toEntry(file, true, emptyEntries);
        } else {
            List<Entry> entries = new ArrayList<>(children.length);
            for (File child : children) {
                if (!deniedRoots.contains(child)) {
                    entries.add(toEntry(child, true, emptyEntries));
                }
            }
            Collections.sort(entries);
            return toEntry(file, true, entries.toArray(new Entry[0]));
        }
    }

    private Entry toEntry(File file, boolean listed, FileService.Entry[] children) {
        return new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(), file.getAbsolutePath(),
            parentEntries(file), file.isDirectory(), file.length(), file.lastModified(), listed, children);
    }

    private Entry[] parentEntries(File file) {
        List<Entry> list = new ArrayList<>();
        while ((file = file.getParentFile()) != null) {
            list.add(0, new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(), file.getAbsolutePath(),
                emptyEntries, file.isDirectory(), 0, 0, false, emptyEntries));
            if (allowedRoots.contains(file)) {
                break;
            }
        }
        return list.toArray(new Entry[0]);
    }
}
