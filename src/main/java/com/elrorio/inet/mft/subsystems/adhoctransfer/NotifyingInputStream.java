package com.elrorio.inet.mft.subsystems.adhoctransfer;

import java.io.IOException;
import java.io.InputStream;

class NotifyingInputStream extends DelegatingInputStream {

    final DeleteAfterTransferFile file;

    NotifyingInputStream(DeleteAfterTransferFile file, InputStream inputStream) {
        super(file, inputStream);
        this.file = file;
    }

    public void close() throws IOException {
        super.close();
        file.release();
    }
}
