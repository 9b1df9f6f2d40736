package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.nio.file.DirectoryStream;
import java.util.Iterator;
import java.util.Queue;

class DirectoryStreamView implements DirectoryStream<File> {

    final Queue files;

    final com.elrorio.inet.synchronizer.adapter.FtpFile2 owner;

    DirectoryStreamView(com.elrorio.inet.synchronizer.adapter.FtpFile2 owner, Queue files) {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public Iterator<File> iterator() {
        return new QueueFileIterator(files);
    }

    @Override
    public void close() {
        for (Object file: files) {
            ((File)file).close();
        }
    }

}
