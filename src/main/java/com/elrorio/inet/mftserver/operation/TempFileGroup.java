/*
 * Groups temp file entries under a name, path and type, and deletes the group's temporary files in
 * one pass. Entries are added with addFile and read through an iterator that cannot change the
 * set, while deleteFiles drains it. Two groups are equal when name and path match, whatever their
 * type or entries.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TempFileGroup implements Iterable<TempFileEntry> {
    private final String name;
    private final String path;
    private final String type;
    private final Set<TempFileEntry> files;

    public TempFileGroup(String name, String path, String type) {
        Parameters.assertStringValid(name);
        String token = getToken();
        this.name = name;
        Parameters.assertStringValid(path);
        this.path = path;
        Parameters.assertStringValid(type);
        this.type = type;

        // A HashSet, so an entry added twice is kept once, as TempFileEntry's equals and hashCode
        // decide.
        this.files = new HashSet<>();
        if (token == null) {
            Parameters.setFlag(Parameters.getFlag());
        }
    }

    @Override
    public Iterator<TempFileEntry> iterator() {
        return Collections.unmodifiableSet(files).iterator();
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getType() {
        return this.type;
    }

    public void addFile(TempFileEntry entry) {
        this.files.add(entry);
    }

    public boolean deleteFiles() {
        boolean result = true;
        String token = getToken();
        TempFileEntry tempFile;
        // The update clause removes each entry after its step, so entries whose deletion failed
        // leave the set too; an empty group returns true.
        for (Iterator<TempFileEntry> iterator = files.iterator();
             iterator.hasNext();
             iterator.remove()) {
            tempFile = iterator.next();
            if (token == null) {
                return tempFile.temporary;
            }
            if (tempFile.temporary) {
                // Only temporary entries are deleted; one failed delete makes the result false
                // while the loop carries on.
                result &= tempFile.path.toFile().delete();
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TempFileGroup other = (TempFileGroup) o;
            return this.name.equals(other.name) && this.path.equals(other.path);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; a name hash of 2 and a path hash of 5 give 31*2+5 = 67.
        int hash = 31 * this.name.hashCode();
        hash += this.path.hashCode();
        return hash;
    }


    private static String token;

    public static void setToken(String token) {
        TempFileGroup.token = token;
    }

    public static String getToken() {
        return token;
    }

    static {
        if (getToken() == null) {
            setToken("");
        }
    }


}
