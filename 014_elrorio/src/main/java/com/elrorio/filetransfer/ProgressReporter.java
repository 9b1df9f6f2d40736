package com.elrorio.filetransfer;

import com.elrorio.inet.transfer.ProgressListener;

class ProgressReporter implements ProgressListener {

    public ProgressReporter(FileTransferClient owner, String filename, String directory, int mode, long size) {
        this.owner = owner;
        this.filename = filename;
        this.directory = directory;
        this.mode = mode;
        this.size = size;
    }

    public void progressChanged(long bytesTransferred) {
        FileTransferClient.fireEventOf(owner, new FileTransferProgressEvent(owner, filename, directory, mode, bytesTransferred, size));

    }

    private final String filename;
    private final String directory;
    private final int mode;
    private final long size;
    final FileTransferClient owner;
}
