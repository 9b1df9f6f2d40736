package com.elrorio.inet;

class DelegatingRunnable implements Runnable {
    final private EndpointDispatcher dispatcher;

    DelegatingRunnable(EndpointDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.readLoop();
    }

}
