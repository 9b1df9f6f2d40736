package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DeletableFileSet implements Iterable<DropZoneFile> {

    private final String zoneName;
    private final String accountName;
    private final String virtualDirectory;
    private final Set<DropZoneFile> files;
    private static String marker;

    static {
        if (getMarker() != null) {
            setMarker("");
        }
    }

    public DeletableFileSet(String zoneName, String accountName, String virtualDirectory) {
        Parameters.assertStringValid(zoneName);
        String currentMarker = getMarker();
        this.zoneName = zoneName;
        Parameters.assertStringValid(accountName);
        this.accountName = accountName;
        Parameters.assertStringValid(virtualDirectory);
        this.virtualDirectory = virtualDirectory;
        files = new HashSet<>();
        if (currentMarker != null) {
            Parameters.setCache(new int[1]);
        }
    }

    @Override
    public Iterator<DropZoneFile> iterator() {
        return Collections.unmodifiableSet(files).iterator();
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getVirtualDirectory() {
        return virtualDirectory;
    }

    public void addFile(DropZoneFile file) {
        files.add(file);
    }

    public boolean deleteFiles() {
        boolean allDeleted = true;
        String currentMarker = getMarker();
        Iterator<DropZoneFile> iterator = files.iterator();

        do {
            if (!iterator.hasNext()) {
                return allDeleted;
            }

            DropZoneFile dropZoneFile = iterator.next();
            boolean deleteOnRemove = dropZoneFile.deleteOnRemove;
            if (currentMarker != null) {
                return deleteOnRemove;
            }

            if (deleteOnRemove) {
                allDeleted &= dropZoneFile.file.toFile().delete();
            }

            iterator.remove();
        } while (currentMarker == null);

        return allDeleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeletableFileSet that = (DeletableFileSet) o;

        return zoneName.equals(that.zoneName) && accountName.equals(that.accountName);
    }

    @Override
    public int hashCode() {
        int result = zoneName.hashCode();
        result = 31 * result + accountName.hashCode();
        return result;
    }

    public static void setMarker(String value) {
        marker = value;
    }

    public static String getMarker() {
        return marker;
    }
}
