package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.remote.Request2;
import com.elrorio.inet.synchronizer.domain.File;

import java.util.Iterator;

import static com.elrorio.util.Checks.requireNonNull;

public class RemoteEntryIterator implements Iterator<File> {

    private final ConnectionFile owner;
    private final Iterator<Request2> entries;

    RemoteEntryIterator(ConnectionFile owner, Iterator<Request2> entries) {
        this.owner = owner;
        requireNonNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public File next() {
        Request2 ftpEntry = entries.next();
        String parent = PathUtils.join(owner.relPath, ftpEntry.name);
        File.Type type = ftpEntry.isDirectory() ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, ftpEntry.lastModified, ftpEntry.size);
        return new ConnectionFile(owner.connection, owner.refCount, owner.basePath, parent, attributes, owner.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
