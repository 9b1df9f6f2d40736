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
import com.elrorio.inet.mftserver.adapter.FileServiceException;

public class RootedFileService implements FileService {

    private static final Entry[] emptyEntries = new Entry[0];

    private final Set<File> roots;
    final Set<File> excluded;
    private final FileFilter filter;
    private static final String emptyRootsMessage;

    // Decodes the obfuscated assertion message.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (37 ^ key));
        }
        emptyRootsMessage = new String(chars).intern();
    }

    public static RootedFileService create(File[] roots, File[] excluded) throws IOException {
        Set<File> excludedSet = toCanonicalSet(excluded);
        Set<File> rootSet = new HashSet<File>();
        for (File root : roots) {
            File canonicalRoot = root.getCanonicalFile();
            if (!excludedSet.contains(canonicalRoot)) {
                rootSet.add(canonicalRoot);
            }
        }
        return new RootedFileService(rootSet, excludedSet);
    }

    private static Set<File> toCanonicalSet(File[] files) throws IOException {
        Set<File> set = new HashSet<File>();
        for (File file : files) {
            set.add(file.getCanonicalFile());
        }
        return set;
    }

    protected RootedFileService(Set<File> roots, Set<File> excluded) {
        Parameters.assertFalse(roots.isEmpty(), emptyRootsMessage);
        this.roots = roots;

        Parameters.assertNotNull(excluded);
        this.excluded = excluded;

        this.filter = new ExcludedFileFilter(this);
    }

    @Override
    public FileService.Entry list(String dirName) throws FileServiceException {
        try {
            if (dirName == null || dirName.isEmpty()) {
                return rootListing();
            }

            File f = new File(dirName).getCanonicalFile();
            if (isWithinRoots(f)) {
                return listDirectory(f);
            } else {
                return rootListing();
            }
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String parent, String name) throws FileServiceException {
        try {
            File dir = new File(parent, name).getCanonicalFile();
            checkNotExcluded(dir);
            checkAllowed(dir);
            FileDeleter.makeDirectory(dir);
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

            File dir = new File(parent, name).getCanonicalFile();
            if (!isWithinRoots(dir)) {
                return false;
            }
            return dir.exists();
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    private boolean isWithinRoots(File f) throws PathExcludedException {
        boolean result = false;
        do {
            checkNotExcluded(f);
            if (roots.contains(f)) {
                result = true;
                break;
            }
        } while ((f = f.getParentFile()) != null);
        return result;
    }

    private void checkNotExcluded(File f) throws PathExcludedException {
        if (excluded.contains(f)) {
            throw new PathExcludedException();
        }
    }

    private void checkAllowed(File f) throws PathNotAllowedException, PathExcludedException {
        if (!isWithinRoots(f)) {
            throw new PathNotAllowedException();
        }
    }

    private FileService.Entry rootListing() {
        Entry[] entries = new Entry[roots.size()];
        int index = 0;
        for (File root : roots) {
            String name = root.getName().isEmpty() ? root.getPath() : root.getName();

            entries[index++] = new FileService.Entry(
                    name,
                    root.getAbsolutePath(),
                    emptyEntries,
                    root.isDirectory(),
                    0,
                    root.lastModified(),
                    root.isDirectory(),
                    emptyEntries);
        }
        Arrays.sort(entries);

        return new FileService.Entry(
                "",
                "",
                emptyEntries,
                true,
                0,
                0,
                false,
                entries
        );
    }

    private FileService.Entry listDirectory(File dir) {
        File[] files = dir.listFiles(filter);
        if (files == null || files.length == 0) {
            return createEntry(dir, true, emptyEntries);
        }

        List<FileService.Entry> entries = new ArrayList<FileService.Entry>(files.length);
        for (File f : files) {
            if (!excluded.contains(f)) {
                entries.add(createEntry(f, true, emptyEntries));
            }
        }
        Collections.sort(entries);

        return createEntry(dir, true, ArrayUtils.sort(entries.toArray(new FileService.Entry[0])));
    }

    private FileService.Entry createEntry(File f, boolean listed, FileService.Entry[] children) {
        return new FileService.Entry(
                f.getName().isEmpty() ? f.getPath() : f.getName(), /*handle '/' root*/
                f.getAbsolutePath(),
                parentEntries(f),
                f.isDirectory(),
                f.length(),
                f.lastModified(),
                listed,
                children);
    }

    private FileService.Entry[] parentEntries(File f) {
        List<FileService.Entry> parents = new ArrayList<FileService.Entry>();
        while ((f = f.getParentFile()) != null) {
            parents.add(0, new FileService.Entry(
                f.getName().isEmpty() ? f.getPath() : f.getName(), /*handle '/' root*/
                f.getAbsolutePath(),
                emptyEntries,
                f.isDirectory(),
                0,
                0,
                false,
                emptyEntries));
            if (roots.contains(f)) {
                break;
            }
        }
        return parents.toArray(new FileService.Entry[0]);
    }

}
