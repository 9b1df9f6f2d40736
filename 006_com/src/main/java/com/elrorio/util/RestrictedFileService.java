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
 * Restricted file service based on a set of allowed roots and an exclusion set.
 */
public class RestrictedFileService implements FileService {

    private static final Entry[] EMPTY_ENTRIES = {};

    private static final String EMPTY_ROOTS_MESSAGE = decode("");

    private final Set<File> allowed;
    private final Set<File> excluded;
    private final FileFilter filter;

    /**
     * Creates a service that denies access to any explicitly excluded paths.
     *
     * @param allowed the allowed root paths
     * @param excluded the explicitly denied paths
     * @throws IOException if a path cannot be canonicalized
     */
    public static RestrictedFileService create(File[] allowed, File[] excluded) throws IOException {
        Set<File> excludedCanonicalSet = canonicalSet(excluded);
        Set<File> canonicalSet = new HashSet<File>();
        for (File path : canonicalSet(allowed)) {
            if (!excludedCanonicalSet.contains(path)) {
                canonicalSet.add(path);
            }
        }
        return new RestrictedFileService(canonicalSet, excludedCanonicalSet);
    }

    private static Set<File> canonicalSet(File[] paths) throws IOException {
        Set<File> set = new HashSet<File>();
        for (File file : paths) {
            set.add(file.getCanonicalFile());
        }
        return set;
    }

    protected RestrictedFileService(Set<File> allowed, Set<File> excluded) {
        Parameters.assertFalse(allowed.isEmpty(), EMPTY_ROOTS_MESSAGE);
        this.allowed = allowed;

        Parameters.assertNotNull(excluded);
        this.excluded = excluded;
        this.filter = new FileFilter() {
            public boolean accept(File pathname) {
                return !RestrictedFileService.this.excluded.contains(pathname);
            }
        };
    }

    // --------------------------------------- FileService

    @Override
    public Entry list(String rootDir) throws FileAccessException {
        try {
            File pathRoot = rootDir != null && !rootDir.isEmpty() ? new File(rootDir).getCanonicalFile() : null;
            return isAllowed(pathRoot) ? listDirectory(pathRoot) : rootListing();
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    @Override
    public void createFile(String base, String name) throws FileAccessException {
        try {
            File file = new File(base, name).getCanonicalFile();
            if (file.isFile()){
                return;
            }
            assertNotDenied(file);
            assertAllowed(file);
            Files.createFile(file.toPath());
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }

    }

    @Override
    public void createDirectory(String base, String name) throws FileAccessException {
        try {
            File file = new File(base, name).getCanonicalFile();
            assertNotDenied(file);
            assertAllowed(file);
            FileUtils.makeDirectories(file);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String name) throws FileAccessException {
        try {
            File path = new File(name).getCanonicalFile();
            assertNotDenied(path);
            assertAllowed(path);
            FileUtils.makeDirectories(path);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    @Override
    public void deleteDirectory(String path) throws FileAccessException {
        try {
            File file = new File(path).getCanonicalFile();
            if (!file.isDirectory()) {
                throw new FileAccessException();
            }
            assertNotDenied(file);
            assertAllowed(file);
            FileUtils.delete(file, true);
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    @Override
    public boolean exists(String parent, String name) throws FileAccessException {
        try {
            if (parent == null || parent.isEmpty()) {
                return false;
            }
            File file = new File(parent, name).getCanonicalFile();
            return isAllowed(file) && file.exists();
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    @Override
    public boolean allowed(String path) throws FileAccessException {
        try {
            return isAllowed(new File(path).getCanonicalFile());
        } catch (Exception e) {
            throw FileAccessException.wrap(e);
        }
    }

    private boolean isAllowed(File path) {
        if (excluded.contains(path)) {
            return false;
        }
        for (File current = path; current != null; current = current.getParentFile()) {
            if (allowed.contains(current)) {
                return true;
            }
        }
        return false;
    }

    private void assertNotDenied(File path) throws DeniedPathException {
        if (excluded.contains(path)) {
            throw new DeniedPathException();
        }
    }

    private void assertAllowed(File path) throws PathNotAllowedException {
        if (!isAllowed(path)) {
            throw new PathNotAllowedException();
        }
    }

    private Entry rootListing() {
        Entry[] entries = new Entry[allowed.size()];
        int i = 0;
        for (File file : allowed) {
            entries[i++] = new Entry(
                    file.getName().isEmpty() ? file.getPath() : file.getName(), file.getAbsolutePath(), EMPTY_ENTRIES,
                    file.isDirectory(), 0L, file.lastModified(), file.isDirectory(), EMPTY_ENTRIES);
        }
        Arrays.sort(entries);
        return new Entry("", "", EMPTY_ENTRIES, true, 0L, 0L, false, entries);
    }

    private Entry listDirectory(File file) {
        File[] files = file.listFiles(filter);
        if (files == null || files.length == 0) {
            return toEntry(file, true , EMPTY_ENTRIES);
        }

        List<Entry> childEntries = new ArrayList<Entry>(files.length);
        for (File f : files) {
            if (!excluded.contains(f)) {
                childEntries.add(toEntry(f, true, EMPTY_ENTRIES));
            }
        }
        Collections.sort(childEntries);
        return toEntry(file, true, childEntries.toArray(new Entry[0]));
    }

    private Entry toEntry(File path, boolean expanded, Entry[] children) {
        return new Entry(
                path.getName().isEmpty() ? path.getPath() : path.getName(),
                path.getAbsolutePath(),
                parentEntries(path),
                path.isDirectory(),
                path.length(),
                path.lastModified(),
                expanded,
                children);
    }

    private Entry[] parentEntries(File path) {
        List<Entry> result = new ArrayList<Entry>();
        for (File current = path.getParentFile(); current != null; current = current.getParentFile()) {
            result.add(0, new Entry(
                    current.getName().isEmpty() ? current.getPath() : current.getName(),
                    current.getAbsolutePath(),
                    EMPTY_ENTRIES, current.isDirectory(), 0L, 0L, false, EMPTY_ENTRIES));
            if (allowed.contains(current)) {
                break;
            }
        }
        return result.toArray(new Entry[0]);
    }

    // Restores a string kept in scrambled form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (83 ^ mask));
        }
        return new String(chars).intern();
    }
}
