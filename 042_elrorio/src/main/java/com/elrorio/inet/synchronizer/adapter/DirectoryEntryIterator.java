package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.microsoft.azure.datalake.store.DirectoryEntry;
import com.microsoft.azure.datalake.store.DirectoryEntryType;

import java.util.Iterator;

import static com.elrorio.util.Checks.requireNonNull;

class DirectoryEntryIterator implements Iterator<File> {

    private final AzureDataLakeFile owner;
    private final Iterator<DirectoryEntry> entries;

    DirectoryEntryIterator(AzureDataLakeFile owner, Iterator<DirectoryEntry> entries) {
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
        DirectoryEntry entry = entries.next();
        String parent = PathUtils.join(owner.relativePath, entry.name);
        File.Type type = entry.type == DirectoryEntryType.DIRECTORY ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, entry.lastModifiedTime.getTime(), entry.length);
        return new AzureDataLakeFile(owner.client, owner.root, parent, attributes);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
