package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class HandleDirectoryStream implements DirectoryStream<File> {
    final byte[] handle;
    final RemoteFile2 outer;

    HandleDirectoryStream(RemoteFile2 outer, final byte[] handle) {
        this.outer = outer;
        this.handle = handle;
    }

    @Override
    public Iterator<File> iterator() {
        return new RemoteEntryIterator2(outer, handle);
    }

    @Override
    public void close() throws IOException {
        outer.connection.closeHandle(handle);
    }
}
