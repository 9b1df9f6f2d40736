package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.SessionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Lists;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class DirectoryEntry extends Operation {

    private static final int batchSize = 10;

    private final List<FileEntry> files;

    public DirectoryEntry(SessionContext context, List<FileEntry> files) throws IOException {
        super(context);
        Assert.notNull(files);
        this.files = files;
    }

    public List<FileEntry> nextFiles() {
        if (files.isEmpty()) return null;

        int maxMore = Math.min(files.size(), batchSize);

        List<FileEntry> batch = Lists.newList();
        Iterator<FileEntry> iter = files.iterator();
        while (iter.hasNext() && maxMore-- > 0) {
            batch.add(iter.next());
            iter.remove();
        }
        return batch;
    }
}
