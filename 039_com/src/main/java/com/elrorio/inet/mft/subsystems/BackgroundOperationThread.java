package com.elrorio.inet.mft.subsystems;

import java.util.concurrent.Callable;

class BackgroundOperationThread extends Thread {

    final Callable operation;
    final OftpUploadManager owner;

    BackgroundOperationThread(OftpUploadManager owner, String name, Callable operation) {
        super(name);
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            operation.call();
        } catch (Exception ignore) {
        }
    }

}
