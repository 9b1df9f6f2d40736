package com.elrorio.inet.mft.subsystems;

import java.util.concurrent.Callable;

class OperationThread extends Thread {
    final Callable operation;
    final OftpUploadManager owner;

    OperationThread(OftpUploadManager owner, String name, Callable operation) {
        super(name);
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            operation.call();
        } catch (Exception e) {
        }
    }
}
