package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.List;

class EntryListDirectoryStream implements DirectoryStream<File> {
    private final AgentFile owner;
    private final List<FileSummary> entries;

    EntryListDirectoryStream(AgentFile owner, List<FileSummary> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    @Override
    public Iterator<File> iterator() {
        return new QueuedEntryIterator(owner, entries);
    }

    @Override
    public void close() throws IOException {
    }
}
