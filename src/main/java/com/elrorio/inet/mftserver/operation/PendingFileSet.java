package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PendingFileSet implements Iterable<PendingFile> {

    private final String rootPath;
    private final String ownerName;
    private final String label;
    private final Set<PendingFile> entries;

    /**
     * Creates an empty set of pending files.
     *
     * @param rootPath the path for this set
     * @param ownerName the name of the owner of these files
     * @param label the label of this set
     */
    public PendingFileSet(String rootPath, String ownerName, String label) {
        Parameters.assertStringValid(rootPath);
        int state = PendingFile.checkState();
        this.rootPath = rootPath;
        Parameters.assertStringValid(ownerName);
        this.ownerName = ownerName;
        Parameters.assertStringValid(label);
        this.label = label;
        this.entries = new HashSet<>();
        if (state != 0) {
            Parameters.setFlags(new String[3]);
        }
    }

    @Override
    public Iterator<PendingFile> iterator() {
        return Collections.unmodifiableSet(entries).iterator();
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getLabel() {
        return label;
    }

    public void addEntry(PendingFile pendingFile) {
        entries.add(pendingFile);
    }

    /**
     * Removes all entries, deleting the files of those marked temporary.
     *
     * @return whether every attempted deletion succeeded
     */
    public boolean deleteFiles() {
        boolean deleted = true;
        int state = PendingFile.getState();
        Iterator<PendingFile> iterator = entries.iterator();
        boolean temporary;
        while (iterator.hasNext()) {
            PendingFile pendingFile = iterator.next();
            temporary = pendingFile.temporary;
            if (state == 0) {
                return temporary;
            }
            if (temporary) {
                deleted &= pendingFile.file.toFile().delete();
            }
            iterator.remove();
            if (state == 0) {
                break;
            }
        }
        return deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        PendingFileSet that = (PendingFileSet)o;
        if (!rootPath.equals(that.rootPath)) return false;
        return ownerName.equals(that.ownerName);
    }

    @Override
    public int hashCode() {
        int result = rootPath.hashCode();
        result = 31 * result + ownerName.hashCode();
        return result;
    }
}
