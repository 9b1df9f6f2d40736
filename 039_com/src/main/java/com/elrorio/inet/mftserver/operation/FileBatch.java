package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FileBatch implements Iterable<FileRef> {

    @Override
    public Iterator<FileRef> iterator() {
        return Collections.unmodifiableSet(entries).iterator();
    }

    private final String user;
    private final String path;
    private final String tag;
    private final Set<FileRef> entries;

    public FileBatch(String user, String path, String tag) {
        super();
        Parameters.assertStringValid(user);
        this.user = user;
        Parameters.assertStringValid(path);
        Parameters[] state = FileRef.getState();
        this.path = path;
        Parameters.assertStringValid(tag);
        this.tag = tag;
        entries = new HashSet<>();
        if (state == null) {
            Parameters.setState(new int[5]);
        }
    }

    public String getUser() {
        return user;
    }

    public String getPath() {
        return path;
    }

    public String getTag() {
        return tag;
    }

    public void addEntry(FileRef entry) {
        entries.add(entry);
    }

    public boolean discardTemporaryFiles() {
        boolean deleted = true;
        Parameters[] state = FileRef.getState();
        for (Iterator<FileRef> i = entries.iterator(); i.hasNext();) {
            FileRef entry = i.next();
            if (state == null) {
                return entry.temporary;
            }
            if (entry.temporary) {
                deleted &= entry.path.toFile().delete();
            }
            i.remove();
            if (state == null) {
                break;
            }
        }
        return deleted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileBatch fileBatch = (FileBatch) o;
        return user.equals(fileBatch.user) &&
                path.equals(fileBatch.path);
    }

    @Override
    public int hashCode() {
        return 31 * user.hashCode() + path.hashCode();
    }
}
