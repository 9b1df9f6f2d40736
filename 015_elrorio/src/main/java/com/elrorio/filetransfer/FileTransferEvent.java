package com.elrorio.filetransfer;

import java.util.EventObject;

public abstract class FileTransferEvent extends EventObject {

    // When set, type and null checks throughout the package are bypassed.
    public static boolean skipChecks;

    protected FileTransferEvent(FileTransfer source) {
        super(source);
    }

    public abstract void accept(FileTransferListener listener);

}
