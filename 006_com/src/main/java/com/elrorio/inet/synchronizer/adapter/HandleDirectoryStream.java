package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class HandleDirectoryStream implements DirectoryStream<File> {

    final byte[] handle;
    final SftpFile outer;

    HandleDirectoryStream(SftpFile outer, byte[] handle) {
        this.outer = outer;
        this.handle = handle;
    }

    public Iterator<File> iterator() {
        return new SftpDirectoryIterator(outer, handle);
    }

    public void close() throws IOException {
        outer.client.close(handle);
    }
}
