package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileEntry;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;

public class DirectoryListing implements FileEntryCursor {

    private final DirectoryStream<Path> stream;
    private final PathEntryIterator entries;

    public DirectoryListing(DirectoryStream<Path> stream, String path) {
        Parameters.assertNotNull(stream);
        this.stream = stream;
        this.entries = new PathEntryIterator(this.stream.iterator(), path);
    }

    @Override
    public Iterator<FileEntry> iterator() {
        return entries;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(stream);
    }
}
