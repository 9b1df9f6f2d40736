package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.h.RemoteEntry;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class FileEntryIterator implements Iterator<File> {

    private final Iterator<RemoteEntry> entries;

    final CachedEntry owner;

    private FileEntryIterator(CachedEntry owner, Iterator entries) {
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

        RemoteEntry entry = entries.next();

        String s = VfsPaths.join(owner.relPath, entry.name);

        File.Type type = entry.isDirectory() ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, entry.modifiedTime, entry.size);

        return new CachedEntry(owner.client, owner.openCount, owner.rootPath, s, attributes, owner.transferSettings);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
