package com.elrorio.ftpapplet;

class EmptyTask implements Runnable {

    final FtpClientContext owner;

    EmptyTask(FtpClientContext owner) {
        this.owner = owner;
    }

    public void run() {

    }
}
