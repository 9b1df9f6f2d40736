package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Iterator;

public class EntryListing implements FileEntryCursor {

	private final Iterator<FileEntry> iterator;

	public EntryListing(Iterator<FileEntry> iterator) {
        Parameters.assertNotNull(iterator);
        this.iterator = iterator;
	}

    @Override
	public Iterator<FileEntry> iterator() {
		return iterator;
	}

	@Override
	public void close() {}

}
