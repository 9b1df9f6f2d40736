package com.elrorio.inet;

class DispatchRunnable implements Runnable {
    final ChannelSession dispatcher;

    DispatchRunnable(ChannelSession dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void run() {
        dispatcher.pumpMessages();
    }
}
