package com.elrorio.anyclient.cli;

class StreamCloser extends Thread {

    final SyncOptions owner;

    StreamCloser(SyncOptions owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.output.close();
        } catch (Exception ex) {
        }
    }
}
