package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class HandleDirectoryStream implements DirectoryStream<File> {

    final SftpFileSystem owner;
    final byte[] handle;

    HandleDirectoryStream(SftpFileSystem owner, byte[] handle) {
        this.owner = owner;
        this.handle = handle;
    }

    @Override
    public Iterator<File> iterator() {
        return new SftpEntryIterator(owner, handle);
    }

    @Override
    public void close() throws IOException {
        owner.client.close(handle);
    }
}
