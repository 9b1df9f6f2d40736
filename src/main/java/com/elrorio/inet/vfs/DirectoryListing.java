package com.elrorio.inet.vfs;

import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;

public class DirectoryListing implements FileEntries {

    private final DirectoryStream<Path> stream;
    private final PathEntryIterator entryIterator;

    public DirectoryListing(DirectoryStream<Path> stream, String parentPath) {
        Parameters.assertNotNull(stream);
        this.stream = stream;
        this.entryIterator = new PathEntryIterator(this.stream.iterator(), parentPath);
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return this.entryIterator;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(this.stream);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.close();
        } finally {
            super.finalize();
        }

    }
}
