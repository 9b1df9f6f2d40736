package com.elrorio.inet;

class DelegatingRunnable implements Runnable {
    final Receiver receiver;

    DelegatingRunnable(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.process();
    }
}
