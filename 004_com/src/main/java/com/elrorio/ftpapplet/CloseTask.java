package com.elrorio.ftpapplet;

class CloseTask implements Runnable {

    final TransferTask transferTask;

    CloseTask(TransferTask transferTask) {
        this.transferTask = transferTask;
    }

    public void run() {
        transferTask.app.endBusy();
        transferTask.app.removeTransferTask(transferTask);
    }
}
