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

public class RestrictedFileService implements FileService {

    private static final Entry[] emptyEntries = new Entry[0];
    private final Set<File> allowedRoots;
    private final Set<File> deniedRoots;
    private final FileFilter filter;

    public static RestrictedFileService create(File[] roots, File[] excludedRoots) throws IOException {
        Set deniedRoots = canonicalSet(excludedRoots);
        Set allowedRoots = new HashSet();
        for (File root : roots) {
            File canonicalRoot = root.getCanonicalFile();
            if (!deniedRoots.contains(canonicalRoot)) {
                allowedRoots.add(canonicalRoot);
            }
        }
        return new RestrictedFileService(allowedRoots, deniedRoots);
    }

    private static Set<File> canonicalSet(File[] files) throws IOException {
        Set result = new HashSet();
        for (File file : files) {
            result.add(file.getCanonicalFile());
        }
        return result;
    }

    protected RestrictedFileService(Set<File> allowedRoots, Set<File> deniedRoots) {
        Parameters.assertFalse(allowedRoots.isEmpty(), emptyRootsMessage);
        this.allowedRoots = allowedRoots;
        Parameters.assertNotNull(deniedRoots);
        this.deniedRoots = deniedRoots;
        this.filter = file -> !deniedRoots.contains(file);
    }

    @Override
    public Entry list(String path) throws FileServiceException {
        try {
            if (path == null || path.isEmpty()) {
                return listRoots();
            }
            File file = new File(path).getCanonicalFile();
            if (!isAllowed(file)) {
                return listRoots();
            }
            return listDirectory(file);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createFile(String path, String name) throws FileServiceException {
        try {
            File file = new File(path, name).getCanonicalFile();
            if (file.isFile()) {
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
    public void createDirectory(String parent, String name) throws FileServiceException {
        try {
            File dir = new File(parent, name).getCanonicalFile();
            checkNotDenied(dir);
            checkAllowed(dir);
            FileOps.createDirectory(dir);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String path) throws FileServiceException {
        try {
            File dir = new File(path).getCanonicalFile();
            checkNotDenied(dir);
            checkAllowed(dir);
            FileOps.createDirectory(dir);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void deleteDirectory(String path) throws FileServiceException {
        try {
            File dir = new File(path).getCanonicalFile();
            checkNotDenied(dir);
            checkAllowed(dir);
            if (!dir.isDirectory()) {
                throw new FileServiceException();
            }
            FileOps.delete(dir, true);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public boolean exists(String path, String name) throws FileServiceException {
        try {
            if (path == null || path.isEmpty()) {
                return false;
            }
            File file = new File(path, name).getCanonicalFile();
            return isAllowed(file) && file.exists();
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public boolean allowed(String path) throws FileServiceException {
        try {
            return isAllowed(new File(path).getCanonicalFile());
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    private boolean isAllowed(File file) {
        if (deniedRoots.contains(file)) {
            return false;
        }
        while (!allowedRoots.contains(file)) {
            file = file.getParentFile();
            if (file == null) {
                return false;
            }
        }
        return true;
    }

    private void checkNotDenied(File dir) throws ExcludedPathException {
        if (deniedRoots.contains(dir)) {
            throw new ExcludedPathException();
        }
    }

    private void checkAllowed(File dir) throws NotAllowedException {
        if (!isAllowed(dir)) {
            throw new NotAllowedException();
        }
    }

    private Entry listRoots() {
        Entry[] entries = new Entry[allowedRoots.size()];
        int i = 0;
        for (File file : allowedRoots) {
            entries[i++] = new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(), file.getAbsolutePath(), emptyEntries, file.isDirectory(), 0L, file.lastModified(), file.isDirectory(), emptyEntries);
        }
        Arrays.sort(entries);
        return new Entry("", "", emptyEntries, true, 0L, 0L, false, entries);
    }

    private Entry listDirectory(File dir) {
        File[] files = dir.listFiles(filter);
        if (files == null || files.length == 0) {
            return entryFor(dir, true, emptyEntries);
        }
        List entries = new ArrayList(files.length);
        for (File fileX : files) {
            if (deniedRoots.contains(fileX)) continue;
            entries.add(entryFor(fileX, true, emptyEntries));
        }
        Collections.sort(entries);
        return entryFor(dir, true, (Entry[]) entries.toArray(new Entry[0]));
    }

    private Entry entryFor(File file, boolean isDirectory, Entry[] entries) {
        return new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(), file.getAbsolutePath(), parentEntries(file), file.isDirectory(), file.length(), file.lastModified(), isDirectory, entries);
    }

    private Entry[] parentEntries(File file) {
        List result = new ArrayList();
        while ((file = file.getParentFile()) != null) {
            result.add(0, new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(), file.getAbsolutePath(), emptyEntries, file.isDirectory(), 0L, 0L, false, emptyEntries));
            if (allowedRoots.contains(file)) break;
        }
        return (Entry[])result.toArray(new Entry[0]);
    }

    private static final String emptyRootsMessage = decode("", 12);

    // Decodes an obfuscated string constant.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
