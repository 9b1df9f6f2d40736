package com.elrorio.inet.mft.subsystems;

import java.util.concurrent.Callable;

/**
 * CallableThread runs a callable operation in a dedicated thread, ignoring any failure.
 */
class CallableThread extends Thread {
    final Callable operation;
    final OftpUploadManager manager;

    CallableThread(OftpUploadManager manager, String operationId, Callable operation) {
        super(operationId);
        this.manager = manager;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            // The result is discarded and exceptions are swallowed, so failures never reach the
            // caller.
            operation.call();
        } catch (Exception e) {
        }

    }
}
