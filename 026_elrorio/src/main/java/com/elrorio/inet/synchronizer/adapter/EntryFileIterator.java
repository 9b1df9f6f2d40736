package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.remote.RemoteEntry;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class EntryFileIterator implements Iterator<File> {

    final RemoteFile owner;
    private final Iterator<RemoteEntry> entries;

    private EntryFileIterator(RemoteFile owner, Iterator entries) {
        this.owner = owner;
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public File next() {
        RemoteEntry next = entries.next();
        String path = VirtualFiles.join(owner.path, next.name);
        File.Type type = next.isDirectory() ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, next.size, next.lastModified);
        return new RemoteFile(owner.client, owner.context, owner.root, path, attributes, owner.settings);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    // entry point for the directory stream, which cannot reach the private constructor
    EntryFileIterator(RemoteFile owner, Iterator entries, EntryListDirectoryStream stream) {
        this(owner, entries);
    }
}
