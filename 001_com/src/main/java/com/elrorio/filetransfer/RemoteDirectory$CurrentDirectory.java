package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

@Internal
public class RemoteDirectory$CurrentDirectory implements RemoteDirectory {
    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        return this;
    }
}
