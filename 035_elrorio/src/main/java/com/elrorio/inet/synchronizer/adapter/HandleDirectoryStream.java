package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class HandleDirectoryStream implements DirectoryStream<File> {

    final byte[] handle;
    final SftpFile parent;

    HandleDirectoryStream(final SftpFile parent, final byte[] handle) {
        this.parent = parent;
        this.handle = handle;
    }

    @Override
    public Iterator<File> iterator() {
        return new FileIterator(this.parent, this.handle);
    }

    @Override
    public void close() throws IOException {
        this.parent.session.closeHandle(this.handle);
    }
}
