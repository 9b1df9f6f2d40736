package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Parameters;

import java.util.Iterator;
import java.util.List;

public class ListFileIterator implements Iterator<File> {

    final ConnectionFile owner;
    private final List<FileEntry> entries;

    private ListFileIterator(ConnectionFile owner, List entries) {
        this.owner = owner;
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return !entries.isEmpty();
    }

    @Override
    public File next() {
        FileEntry next = entries.remove(0);
        String path = VirtualFiles.join(owner.path, next.name);
        File.Type type = next.isDirectory()
                ? File.Type.DIRECTORY
                : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, next.size, next.lastModified);
        return new ConnectionFile(owner.connection, owner.context, path, attributes, owner.settings);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    // entry point for the directory stream, which cannot reach the private constructor
    ListFileIterator(ConnectionFile owner, List entries, EntryDirectoryStream stream) {
        this(owner, entries);
    }
}
