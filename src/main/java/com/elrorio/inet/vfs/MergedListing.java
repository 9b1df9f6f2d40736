package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Collection;
import java.util.Iterator;

public class MergedListing implements FileEntries {

    private final FileEntries listing;
    private final Iterator<FileEntry> entries;

    public MergedListing(FileEntries listing, Collection<FileEntry> extraEntries) {
        Parameters.assertNotNull(listing);
        this.listing = listing;
        this.entries = new MergedIterator(extraEntries, listing.iterator());
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return this.entries;
    }

    @Override
    public void close() {
        this.listing.close();
    }
}
