package com.elrorio.inet;

class DelegatingRunnable implements Runnable {
    final private MessageDispatcher2 dispatcher;

    DelegatingRunnable(MessageDispatcher2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.readLoop();
    }

}
