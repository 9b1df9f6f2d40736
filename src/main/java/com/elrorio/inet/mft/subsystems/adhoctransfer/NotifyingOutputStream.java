package com.elrorio.inet.mft.subsystems.adhoctransfer;

import java.io.IOException;
import java.io.OutputStream;

class NotifyingOutputStream extends DelegatingOutputStream {

    final DeleteAfterTransferFile file;

    NotifyingOutputStream(DeleteAfterTransferFile file, OutputStream outputStream) {
        super(file, outputStream);
        this.file = file;
    }

    public void close() throws IOException {
        super.close();
        file.release();
    }
}
