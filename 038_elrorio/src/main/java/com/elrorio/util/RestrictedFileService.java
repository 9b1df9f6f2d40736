package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class defines service to access banned to file system resources.
 *
 */
public class RestrictedFileService implements FileService {

    private static final String ROOTS_MESSAGE = decode("");
    private static final FileService.Entry[] NO_ENTRIES = new FileService.Entry[0];

    private final Set<File> allowedRoots;
    private final Set<File> deniedRoots;
    private final FileFilter fileFilter;

    /**
     * Creates new file service
     *
     * @param allowedRoots allowed roots
     * @param deniedRoots denied roots
     * @return instance of RestrictedFileService
     * @throws IOException if a root cannot be resolved to its canonical form
     */
    public static RestrictedFileService create(File[] allowedRoots, File[] deniedRoots) throws IOException {
        final Set<File> canonicalDeniedRoots = canonicalSet(deniedRoots);
        final Set<File> canonicalAllowedRoots = new HashSet<File>();
        for (final File root : allowedRoots) {
            final File canonicalRoot = root.getCanonicalFile();
            if (!canonicalDeniedRoots.contains(canonicalRoot)) {
                canonicalAllowedRoots.add(canonicalRoot);
            }
        }
        return new RestrictedFileService(canonicalAllowedRoots, canonicalDeniedRoots);
    }

    private static Set<File> canonicalSet(File[] roots) throws IOException {
        final Set<File> canonicalRoots = new HashSet<File>();
        for (final File deniedRoot : roots) {
            canonicalRoots.add(deniedRoot.getCanonicalFile());
        }
        return canonicalRoots;
    }

    /**
     * Creates new RestrictedFileService
     *
     * @param allowedRoots allowed roots
     * @param deniedRoots denied roots
     */
    protected RestrictedFileService(Set<File> allowedRoots, Set<File> deniedRoots) {
        Parameters.assertFalse(allowedRoots.isEmpty(), ROOTS_MESSAGE);
        this.allowedRoots = allowedRoots;
        Parameters.assertNotNull(deniedRoots);
        this.deniedRoots = deniedRoots;
        this.fileFilter = file -> !RestrictedFileService.this.deniedRoots.contains(file);
    }

    /**
     * Returns entry for file with given name
     *
     * @param name filename
     * @return file entry
     * @throws FileAccessException
     */
    @Override
    public FileService.Entry list(String name) throws FileAccessException {
        try {
            if ((name == null) || name.isEmpty()) {
                return listRoots();
            }
            final File file = new File(name).getCanonicalFile();
            if (isAllowed(file)) {
                return listDirectory(file);
            }
            return listRoots();
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    /**
     * Creates new directory
     *
     * @param parent parent path
     * @param name new directory name
     * @throws FileAccessException
     */
    @Override
    public void createDirectory(String parent, String name) throws FileAccessException {
        try {
            final File file = new File(parent, name).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            FileUtil.createDirectory(file);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    /**
     * Creates new directory in current dir
     *
     * @param name new directory name
     * @throws FileAccessException
     */
    @Override
    public void createDirectory(String name) throws FileAccessException {
        try {
            final File file = new File(name).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            FileUtil.createDirectory(file);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    /**
     * Removes directory
     *
     * @param path directory path
     * @throws FileAccessException
     */
    @Override
    public void deleteDirectory(String path) throws FileAccessException {
        try {
            final File file = new File(path).getCanonicalFile();
            checkNotDenied(file);
            checkAllowed(file);
            if (!file.isDirectory()) {
                throw new FileAccessException();
            }
            FileUtil.delete(file, true);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    /**
     * Checks if file with given name exists
     *
     * @param parent parent file path
     * @param name filename
     * @return true if file exists, otherwise - false
     * @throws FileAccessException
     */
    @Override
    public boolean exists(String parent, String name) throws FileAccessException {
        try {
            if ((parent == null) || parent.isEmpty()) {
                return false;
            }
            final File file = new File(parent, name).getCanonicalFile();
            if (isAllowed(file)) {
                return file.exists();
            }
            return false;
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    /**
     * Checks if file with given name is allowed for access
     *
     * @param name file name
     * @return true if access to the file is allowed, otherwise - false
     * @throws FileAccessException
     */
    @Override
    public boolean allowed(String name) throws FileAccessException {
        try {
            final File file = new File(name).getCanonicalFile();
            return isAllowed(file);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    private boolean isAllowed(File file) {
        if (deniedRoots.contains(file)) {
            return false;
        }
        do {
            if (allowedRoots.contains(file)) {
                return true;
            }
            file = file.getParentFile();
        } while (file != null);
        return false;
    }

    private void checkNotDenied(File file) throws DeniedPathException {
        try {
            if (deniedRoots.contains(file)) {
                throw new DeniedPathException();
            }
        } catch (DeniedPathException ex) {
            throw asException(ex);
        }
    }

    private void checkAllowed(File file) throws NotAllowedPathException  {
        try {
            if (!isAllowed(file)) {
                throw new NotAllowedPathException();
            }
        } catch (NotAllowedPathException ex) {
            throw asException(ex);
        }
    }

    private FileService.Entry listRoots() {
        final FileService.Entry[] entries = new FileService.Entry[allowedRoots.size()];
        {
            int idx = 0;
            for (final File root : allowedRoots) {
                entries[idx++] = new FileService.Entry(
                        (!root.getName().isEmpty()) ? root.getName() : root.getPath(),
                        root.getAbsolutePath(),
                        NO_ENTRIES,
                        root.isDirectory(),
                        0L,
                        root.lastModified(),
                        root.isDirectory(),
                        NO_ENTRIES);
            }
        }
        Arrays.sort(entries);
        return new FileService.Entry("", "", NO_ENTRIES, true, 0L, 0L, false, entries);
    }

    private FileService.Entry listDirectory(File file) {
        final File[] files = file.listFiles(fileFilter);
        if ((files != null) && (files.length != 0)) {
            final List<FileService.Entry> filesEntry = new ArrayList<FileService.Entry>(files.length);
            for (final File child : files) {
                if (!deniedRoots.contains(child)) {
                    filesEntry.add(toEntry(child, true, NO_ENTRIES));
                }
            }
            Collections.sort(filesEntry);
            return toEntry(file, true, filesEntry.toArray(new FileService.Entry[0]));
        } else {
            return toEntry(file, true, NO_ENTRIES);
        }
    }

    private FileService.Entry toEntry(File file, boolean listable, FileService.Entry[] entries) {
        return new FileService.Entry(
                (!file.getName().isEmpty()) ? file.getName() : file.getPath(),
                file.getAbsolutePath(),
                parentEntries(file),
                file.isDirectory(),
                file.length(),
                file.lastModified(),
                listable,
                entries);
    }

    private FileService.Entry[] parentEntries(File file) {
        final List<Entry> entries = new ArrayList<Entry>();
        // walks up the parents until the first allowed root has been added
        while ((file = file.getParentFile()) != null) {
            entries.add(0, new FileService.Entry(
                    (!file.getName().isEmpty()) ? file.getName() : file.getPath(),
                    file.getAbsolutePath(),
                    NO_ENTRIES,
                    file.isDirectory(),
                    0L,
                    0L,
                    false,
                    NO_ENTRIES));
            if (allowedRoots.contains(file)) {
                break;
            }
        }
        return entries.toArray(new Entry[0]);
    }

    private static <E extends Exception> E asException(E ex) {
        return ex;
    }

    // Reverses the XOR encoding of the string constant.
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 11;
                    break;
                case 4:
                    key = 121;
                    break;
                case 5:
                    key = 24;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (52 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
