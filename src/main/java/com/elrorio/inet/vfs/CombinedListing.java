package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.FileEntry;

import java.util.Collection;
import java.util.Iterator;

public class CombinedListing implements FileEntryCursor {

    private final FileEntryCursor listing;
    private final Iterator<FileEntry> entries;

    public CombinedListing(FileEntryCursor listing, Collection<FileEntry> entries) {
        Parameters.assertNotNull(listing);
        this.listing = listing;
        this.entries = new MergingIterator(entries, listing.iterator());
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return entries;
    }

    @Override
    public void close() {
        listing.close();
    }
}
