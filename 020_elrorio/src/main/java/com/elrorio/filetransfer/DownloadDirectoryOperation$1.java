package com.elrorio.filetransfer;

import java.util.concurrent.Callable;

class DownloadDirectoryOperation$1 implements Callable<Object> {

    final DownloadDirectoryOperation operation;

    DownloadDirectoryOperation$1(DownloadDirectoryOperation operation) {
        this.operation = operation;
    }

    @Override
    public Object call() throws Exception {
        try {
            DownloadDirectoryOperation.onStart(operation);
            DownloadDirectoryOperation.setTree(
                    operation,
                    DirectoryService.asTree(
                            DownloadDirectoryOperation.getRemoteDirectory(operation),
                            DownloadDirectoryOperation.getFileTransfer(operation)
                    )
            );
        } catch (Exception e) {
            DownloadDirectoryOperation.onFailure(operation);
            throw e;
        }
        return null;
    }

}
