package com.elrorio.filetransfer;

public interface RemoteFilePredicate {
    boolean accepts(RemoteFileInfo file);
}
