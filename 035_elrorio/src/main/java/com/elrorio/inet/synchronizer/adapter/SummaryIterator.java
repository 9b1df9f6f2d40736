package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.PathInfo;
import com.elrorio.inet.PathUtils;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.domain.FileAttributesFactory;
import com.elrorio.inet.synchronizer.domain.FileType;
import com.elrorio.util.Preconditions;

import java.util.Iterator;
import java.util.List;

class SummaryIterator implements Iterator<File> {

    private final List<PathInfo> pending;
    final RemoteFile2 parent;

    SummaryIterator(final RemoteFile2 parent, final List<PathInfo> entries) {
        this.parent = parent;
        Preconditions.requireNonNull(entries);
        this.pending = entries;
    }

    @Override
    public boolean hasNext() {
        return !this.pending.isEmpty();
    }

    @Override
    public File next() {
        PathInfo summary = this.pending.remove(0);
        String path = PathUtils.join(this.parent.relativeName, summary.name);
        FileType type =
                summary.directory()
                        ? FileType.DIRECTORY
                        : FileType.REGULAR;
        FileAttributesFactory attributes =
                FileAttributesFactory.create(type,
                        summary.lastModificationDate,
                        summary.size);
        return new RemoteFile2(
                this.parent.connection,
                this.parent.openCount,
                this.parent.rootPath,
                path,
                attributes,
                this.parent.logger);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
