package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FileBatch implements Iterable<FileEntry2> {

    private final String batchName;
    private final String directory;
    private final String pattern;
    private final Set<FileEntry2> entries;
    private static String[] flags;

    static {
        if (getFlags() != null) {
            setFlags(new String[5]);
        }
    }

    public FileBatch(String batchName, String directory, String pattern) {
        Parameters.assertStringValid(batchName);
        this.batchName = batchName;
        String[] currentFlags = getFlags();
        Parameters.assertStringValid(directory);
        this.directory = directory;
        Parameters.assertStringValid(pattern);
        this.pattern = pattern;
        this.entries = new HashSet<>();
        if (currentFlags != null) {
            Parameters.setFlags(new int[5]);
        }
    }

    @Override
    public Iterator<FileEntry2> iterator() {
        return Collections.unmodifiableSet(entries).iterator();
    }

    public String getBatchName() {
        return batchName;
    }

    public String getDirectory() {
        return directory;
    }

    public String getPattern() {
        return pattern;
    }

    public void addEntry(FileEntry2 fileEntry2) {
        this.entries.add(fileEntry2);
    }

    public boolean deleteFiles() {
        boolean deleted = true;
        String[] currentFlags = getFlags();
        for (Iterator<FileEntry2> it = entries.iterator(); it.hasNext(); ) {
            FileEntry2 entry = it.next();
            if (currentFlags != null) {
                return entry.deletable;
            }
            if (entry.deletable) {
                File existingFile = entry.path.toFile();
                boolean cleared = existingFile.delete();
                deleted &= cleared;
            }
            it.remove();
        }
        return deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileBatch fileBatch = (FileBatch) o;
        return batchName.equals(fileBatch.batchName) && directory.equals(fileBatch.directory);
    }

    @Override
    public int hashCode() {
        int result = batchName.hashCode();
        result = 31 * result + directory.hashCode();
        return result;
    }

    public static void setFlags(String[] flags) {
        FileBatch.flags = flags;
    }

    public static String[] getFlags() {
        return flags;
    }
}
