package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class PathInfoIterator implements Iterator<File> {

    final RemoteFileEntry remoteFileEntry;
    private final Iterator<PathInfo> entries;

    private PathInfoIterator(RemoteFileEntry remoteFileEntry, Iterator entries) {
        this.remoteFileEntry = remoteFileEntry;
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public File next() {
        PathInfo info = entries.next();
        String relativePath = com.elrorio.inet.vfs.VfsPaths.join(remoteFileEntry.childPath, info.name);
        File.Type type = info.directory() ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, info.lastModificationDate, info.size);
        return new RemoteFileEntry(remoteFileEntry.client, remoteFileEntry.refCount, remoteFileEntry.basePath, relativePath, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    PathInfoIterator(RemoteFileEntry remoteFileEntry, Iterator entries, ListDirectoryStream2 stream) {
        this(remoteFileEntry, entries);
    }

}
