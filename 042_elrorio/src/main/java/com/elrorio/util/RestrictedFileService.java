/*
 * Gives file-system access confined to canonical allowed roots, minus a set of blocked roots.
 * create canonicalizes both lists and drops any allowed root that is also blocked. Apart from the
 * empty-path shortcuts, each public operation canonicalizes its path and judges it with isAllowed,
 * which walks up through parent directories looking for an allowed root. Listings come back as
 * Entry trees: listRoots builds the top level, while listDirectory, toEntry and buildAncestors
 * build a directory inside a root. Every exception caught in a public method is passed through
 * FileServiceException.wrap.
 */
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

public class RestrictedFileService implements FileService {

    /**
     * Holds canonical files matched by File.equals, so any path must be canonicalized before it is
     * looked up here.
     */
    private final Set<File> allowedRoots;
    private final Set<File> blockedRoots;

    private final FileFilter notBlockedFilter;

    /**
     * Shared zero-length array for every childless or ancestor-free Entry; sharing it is harmless
     * because it has no slots to change.
     */
    private static final FileService.Entry[] EMPTY_ENTRIES = new Entry[0];
    private static final String emptyCheckMessage = "".intern();

    /**
     * Canonical forms are compared, so /a/../b and /b count as the same root. An allowed root
     * equal to a blocked one is dropped; e.g. allowed {/x, /y} with blocked {/y} keeps only /x.
     */
    public static RestrictedFileService create(File[] allowedFiles, File[] blockedFiles) throws IOException {
        Set<File> blocked = toCanonicalSet(blockedFiles);
        Set<File> allowed = new HashSet<>();
        for (File root : allowedFiles) {
            File canonical = root.getCanonicalFile();

            if (!blocked.contains(canonical)) {
                allowed.add(canonical);
            }
        }

        return new RestrictedFileService(allowed, blocked);
    }

    private static Set<File> toCanonicalSet(File[] roots) throws IOException {
        Set<File> files = new HashSet<>();

        for (File root : roots) {
            files.add(root.getCanonicalFile());
        }

        return files;
    }

    protected RestrictedFileService(Set<File> allowedRoots, Set<File> blockedRoots) {
        // Emptiness of the allowed set is handed to Checks.checkNotTrue; create reaches this with
        // an empty set when no allowed roots are given or every one was blocked.
        Checks.checkNotTrue(allowedRoots.isEmpty(), emptyCheckMessage);
        this.allowedRoots = allowedRoots;

        Checks.requireNonNull(blockedRoots);
        this.blockedRoots = blockedRoots;

        // FileFilter for listFiles that leaves out children that are themselves blocked roots; it
        // reads the same set as the field, so the two stay in step.
        notBlockedFilter = f -> !this.blockedRoots.contains(f);
    }

    @Override
    public Entry list(String dir) throws FileServiceException {
        try {
            // A null or empty path, and below it any path outside the allowed roots, yields the
            // root listing instead of an error.
            if (dir == null || dir.isEmpty()) {
                return listRoots();
            }

            File directory = new File(dir).getCanonicalFile();
            if (isAllowed(directory)) {
                return listDirectory(directory);
            }

            return listRoots();
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String parent, String name) throws FileServiceException {
        try {
            // Canonicalizing after joining parent and name means a name such as ../other is judged
            // by where it really lands.
            File dir = new File(parent, name).getCanonicalFile();

            // The blocked check comes first, so a blocked path raises BlockedException rather than
            // the NotAllowedException that isAllowed would otherwise lead to.
            checkNotBlocked(dir);
            checkAllowed(dir);

            FileUtils.makeDirectory(dir);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public void createDirectory(String path) throws FileServiceException {
        try {
            File dir = new File(path).getCanonicalFile();

            checkNotBlocked(dir);
            checkAllowed(dir);

            FileUtils.makeDirectory(dir);
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }

    }

    @Override
    public void deleteDirectory(String path) throws FileServiceException {
        try {
            File dir = new File(path).getCanonicalFile();

            checkNotBlocked(dir);
            checkAllowed(dir);

            // A missing path or a plain file is refused here; the thrown exception goes through
            // the same wrap as every other failure.
            if (dir.isDirectory()) {
                FileUtils.delete(dir, true);
            } else {
                throw new FileServiceException();
            }
        } catch (Exception e) {
            throw FileServiceException.wrap(e);
        }
    }

    @Override
    public boolean exists(String parent, String filename) throws FileServiceException {
        try {
            // An empty parent answers false without touching the disk. A path outside the roots
            // also answers false, so callers cannot tell it apart from a missing file.
            if (parent == null || parent.isEmpty()) {
                return false;
            }

            File file = new File(parent, filename).getCanonicalFile();

            if (isAllowed(file)) {
                return file.exists();
            } else {
                return false;
            }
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

    /**
     * Rejects the candidate if it is itself a blocked root, then tests it and each parent in turn.
     * E.g. with allowed root /data, /data/a/b is accepted at the third step, while /etc runs out
     * of parents and is rejected.
     */
    private boolean isAllowed(File candidate) {
        if (blockedRoots.contains(candidate)) {
            return false;
        }

        do {
            if (allowedRoots.contains(candidate)) {
                return true;
            }
        } while((candidate = candidate.getParentFile()) != null);

        return false;
    }

    private void checkNotBlocked(File dir) throws BlockedException {
        if (blockedRoots.contains(dir)) {
            throw new BlockedException();
        }
    }

    private void checkAllowed(File dir) throws NotAllowedException {
        if (!isAllowed(dir)) {
            throw new NotAllowedException();
        }
    }

    /**
     * Builds one synthetic parent Entry with an empty name and path whose children are the allowed
     * roots, sorted. Each root entry carries no ancestors and a size of 0.
     */
    private Entry listRoots() {
        Entry[] entries = new Entry[allowedRoots.size()];
        int i = 0;

        for (File root : allowedRoots) {
            // A filesystem root such as / has an empty getName, so its path is used as the display
            // name instead.
            entries[i++] = new Entry(!root.getName().isEmpty() ? root.getName() : root.getPath(),
                    root.getAbsolutePath(), EMPTY_ENTRIES, root.isDirectory(), 0, root.lastModified(), root.isDirectory(),
                    EMPTY_ENTRIES);
        }

        Arrays.sort(entries);

        return new Entry("", "", EMPTY_ENTRIES, true, 0, 0, false, entries);
    }

    private Entry listDirectory(File dir) {
        // listFiles gives null when dir is not a directory or cannot be read, which falls into the
        // same childless result as an empty directory.
        File[] children = dir.listFiles(notBlockedFilter);
        if (children == null || children.length == 0 ) {
            return toEntry(dir, true, EMPTY_ENTRIES);
        }

        List<Entry> entries = new ArrayList<>(children.length);
        for (File child : children) {
            if (!blockedRoots.contains(child)) {
                entries.add(toEntry(child, true, EMPTY_ENTRIES));
            }
        }

        Collections.sort(entries);

        return toEntry(dir, true, entries.toArray(new Entry[0]));
    }

    private Entry toEntry(File file, boolean listed, Entry[] entries) {
        return new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(),
                file.getAbsolutePath(),
                buildAncestors(file),
                file.isDirectory(),
                file.length(),
                file.lastModified(),
                listed,
                entries);
    }

    /**
     * Walks upward and inserts each parent at the front, so the array runs outermost first. It
     * stops after adding an allowed root; e.g. root /data and file /data/a/b.txt give [/data,
     * /data/a].
     */
    private Entry[] buildAncestors(File file) {
        List<Entry> ancestorList = new ArrayList<>();

        while((file = file.getParentFile()) != null) {
            ancestorList.add(0, new Entry(!file.getName().isEmpty() ? file.getName() : file.getPath(),
                    file.getAbsolutePath(),
                    EMPTY_ENTRIES,
                    file.isDirectory(),
                    0, 0,
                    false,
                    EMPTY_ENTRIES));

            if (allowedRoots.contains(file)) {
                break;
            }
        }

        return ancestorList.toArray(new Entry[0]);
    }
}
