package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;

import java.util.Iterator;
import java.util.List;

import static com.elrorio.util.Checks.requireNonNull;

public class QueuedEntryIterator implements Iterator<File> {

    private final AgentFile owner;
    private final List<FileSummary> entries;

    QueuedEntryIterator(AgentFile owner, List<FileSummary> entries) {
        this.owner = owner;
        requireNonNull(entries);
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return !entries.isEmpty();
    }

    @Override
    public File next() {
        FileSummary remove = entries.remove(0);
        String parent = PathUtils.join(owner.relPath, remove.name);
        File.Type type = remove.isDirectory() ? File.Type.DIRECTORY : File.Type.REGULAR;
        File.Attributes attributes = File.Attributes.attributesFor(type, remove.lastModified, remove.size);
        return new AgentFile(owner.agent, owner.basePath, parent, attributes, owner.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
