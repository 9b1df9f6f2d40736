package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Preconditions;

import java.util.Iterator;

public class FileIterator implements Iterator<File> {

    private final Iterator<PathInfo> infos;

    final ConnectionFile2 connectionFile;

    FileIterator(ConnectionFile2 connectionFile, Iterator infos) {
        this.connectionFile = connectionFile;
        Preconditions.requireNonNull(infos);
        this.infos = infos;
    }

    public boolean hasNext() {
        return infos.hasNext();
    }

    public File next() {
        PathInfo info = infos.next();
        String childPath = PathUtils.join(connectionFile.relativePath, info.name);
        File.Type type;
        try {
            type = (info.directory() ? File.Type.DIRECTORY : File.Type.REGULAR);
        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
        File.Attributes attributes = File.Attributes.attributesFor(type, info.lastModificationDate, info.size);
        return new ConnectionFile2(connectionFile.connection, connectionFile.refCount, connectionFile.absolutePath, childPath, attributes);
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
