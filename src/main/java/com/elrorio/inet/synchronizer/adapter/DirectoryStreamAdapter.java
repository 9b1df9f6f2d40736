package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.util.Iterator;

class DirectoryStreamAdapter implements DirectoryStream<File> {

    final DirectoryStream base;
    final LocalFile localFile;

    DirectoryStreamAdapter(LocalFile localFile, DirectoryStream base) {
        this.localFile = localFile;
        this.base = base;
    }

    @Override
    public Iterator<File> iterator() {
        return new RelativePathFileIterator(localFile, base.iterator(), null);
    }

    @Override
    public void close() throws IOException {
        base.close();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            StreamUtils.closeQuietly(base);
        } finally {
            super.finalize();
        }
    }

}
